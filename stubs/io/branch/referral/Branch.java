/*
 * Stand-in for Branch's io.branch.referral.Branch: a session that never carries a deep link, so
 * its listener is told "no link, no error" on the main thread.
 */
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

/**
 * The deep-link session of the app.
 */
public class Branch {

    private static Branch instance;

    /**
     * Told when the session has started, with the link's object and properties (null when the app
     * was not opened from a link) or the error.
     */
    public interface BranchUniversalReferralInitListener {
        void onInitFinished(BranchUniversalObject branchUniversalObject, LinkProperties linkProperties, BranchError error);
    }

    public static Branch getInstance(Context context) {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    public boolean initSession(BranchUniversalReferralInitListener callback, Uri data, Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onInitFinished(null, null, null));
        return true;
    }
}
