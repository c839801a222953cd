// Stand-in for the HelpCrunch chat SDK's HelpCrunch: no chat and no network; it keeps the user it was
// given.
package com.helpcrunch.library.core;

import android.content.Context;

import com.helpcrunch.library.core.models.user.HCUser;

/**
 * Support chat entry point.
 */
public class HelpCrunch {
    private static HCUser user;

    /** Keeps the user's details for the chat. */
    public static void updateUser(HCUser hcUser) {
        user = hcUser;
    }

    /** The user last given to {@link #updateUser}, or null. */
    public static HCUser getUser() {
        return user;
    }

    /** Opens no screen: there is no chat service. */
    public static void showChatScreen(Context context) {
    }
}
