package com.zenvavik.app.event;

/**
 * finish all the activity that do not need any more after this
 */
public class FinishAllEvent {
}
