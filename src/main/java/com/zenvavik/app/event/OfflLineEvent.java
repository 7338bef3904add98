package com.zenvavik.app.event;

/**
 * when you get this, you should tell the UI some error
 */
public class OfflLineEvent {
}
