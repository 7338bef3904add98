/*
 * Declares PaymentUtil, a public class with no fields or methods.
 */
package com.zenvavik.app.utils;

public class PaymentUtil {
}
