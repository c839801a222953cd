/*
 * Holds one product's billing details as strings, fixed at construction. Only the price has a
 * getter, and toString prints every field.
 */
package com.teltalix.mexpense.model;

/**
 * Details of one in-app product as the billing service reports them; saved as JSON in the
 * "pref_purchase_info" preference.
 */
public class InAppPurchaseInfo {
    /**
     * Non-final private fields; reflection-based Gson writes and reads them by these names, so
     * renaming one makes earlier saved JSON read back as null.
     */
    private String productId;
    private String type;
    private String price;
    private String priceCurrencyCode;
    private String subscriptionPeriod;

    public InAppPurchaseInfo(String productId, String type, String price, String priceCurrencyCode,
                             String subscriptionPeriod) {
        this.productId = productId;
        this.type = type;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
        this.subscriptionPeriod = subscriptionPeriod;
    }

    /**
     * The price is the store's display string, not a number to compute with.
     */
    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        // Prints every field, so the log shows which product and plan were loaded.
        return "InAppPurchaseInfo{productId=" + productId + ", type=" + type + ", price=" + price
                + ", priceCurrencyCode=" + priceCurrencyCode + ", subscriptionPeriod=" + subscriptionPeriod + "}";
    }
}
