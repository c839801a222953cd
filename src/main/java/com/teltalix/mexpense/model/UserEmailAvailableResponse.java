package com.teltalix.mexpense.model;

/**
 * The API's answer to the customers report: whether it was taken, and a status code.
 */
public class UserEmailAvailableResponse {
    private boolean success;
    private int code;

    public boolean getSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }
}
