package com.zenvavik.app.common.interfaces;

/**
 * Base of the callbacks a host activity offers its fragments.
 */
public interface OnBaseUIListener {
}
