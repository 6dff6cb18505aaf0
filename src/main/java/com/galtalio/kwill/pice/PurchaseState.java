/*
 * Names four purchase outcomes: success, cancellation, refund and expired subscription.
 */
package com.galtalio.kwill.pice;

public enum PurchaseState {
    PurchasedSuccessfully, Canceled, Refunded, SubscriptionExpired
}
