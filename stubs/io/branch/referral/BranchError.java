/*
 * Stand-in for Branch's io.branch.referral.BranchError: the error a session start reports. The
 * stand-in session never fails.
 */
package io.branch.referral;

/**
 * Why a Branch session could not start.
 */
public class BranchError {

    private final String message;

    public BranchError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
