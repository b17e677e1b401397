/*
 * Stand-in for the Nokia In-App Payment API class com.nokia.payment.ProductData. The game uses the
 * type only.
 */
package com.nokia.payment;

public class ProductData {
}
