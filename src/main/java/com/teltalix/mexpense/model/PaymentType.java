package com.teltalix.mexpense.model;

/**
 * One row of the Payment_Type table: the payment name and whether the user added it (1) or it is
 * one of the defaults (0).
 */
public class PaymentType {
    private String paymentName;
    private int isCustom;

    public String getPaymentName() {
        return paymentName;
    }

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    public void setIsCustom(int isCustom) {
        this.isCustom = isCustom;
    }
}
