/*
 * Stand-in for the Nokia In-App Payment API interface com.nokia.payment.NPayListener. Only the
 * members the game implements.
 */
package com.nokia.payment;

public interface NPayListener {
    void purchaseCompleted(PurchaseData purchaseData);

    void productDataReceived(ProductData[] products);
}
