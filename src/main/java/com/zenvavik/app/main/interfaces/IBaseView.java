/*
 * Empty marker interface for views; it declares no methods.
 */
package com.zenvavik.app.main.interfaces;

public interface IBaseView {
}
