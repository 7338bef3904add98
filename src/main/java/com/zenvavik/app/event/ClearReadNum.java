package com.zenvavik.app.event;

/**
 * clear the notify and set the unread number to zero
 */
public class ClearReadNum {
}
