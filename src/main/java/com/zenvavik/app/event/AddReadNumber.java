package com.zenvavik.app.event;

/**
 * share the same kind of unread message to more place~
 */
public class AddReadNumber {
}
