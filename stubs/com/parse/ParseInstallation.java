/*
 * Stand-in for the Parse SDK's ParseInstallation: this device's installation row (with its push
 * "channels"), kept for the life of the process in the local store that ParseObject keeps.
 */
package com.parse;

import java.util.UUID;

/**
 * The current installation: a ParseObject of class "_Installation" with a fixed installation id.
 */
public class ParseInstallation extends ParseObject {

    private static final ParseInstallation CURRENT = new ParseInstallation();

    private final String installationId = UUID.randomUUID().toString();

    private ParseInstallation() {
        super("_Installation");
    }

    public static ParseInstallation getCurrentInstallation() {
        return CURRENT;
    }

    public String getInstallationId() {
        return installationId;
    }
}
