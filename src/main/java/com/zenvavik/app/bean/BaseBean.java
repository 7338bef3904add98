/*
 * Empty Serializable base class; subclasses inherit Serializable and add their own fields.
 */
package com.zenvavik.app.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
}
