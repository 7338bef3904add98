/*
 * Empty event class whose instances carry no fields or data.
 */
package com.zenvavik.app.event;

public class BillingAddressEvent {
}
