/*
 * Stand-in for the Nokia In-App Payment API class com.nokia.payment.PurchaseData. Only the members
 * the game calls. It answers unpaid (a status that is not a success, no product); only test code
 * may override it to report a completed purchase.
 */
package com.nokia.payment;

public class PurchaseData {
    public int getStatus() {
        return -1;
    }

    public String getProductId() {
        return null;
    }
}
