package com.teltalix.mexpense;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.android.vending.billing.PlayBillingStandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.net.URL;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * The device's part, shared by the tests and the start command: the network connected, the Play
 * billing stand-in bound for the billing intent, the API and Parse server stand-in listening on
 * loopback, on the port of the "parse.server.url" that the build gives the app.
 */
public final class Device
{
    private static ApiServer api;

    private Device()
    {
    }

    public static ApiServer setUp() throws IOException
    {
        Application app = RuntimeEnvironment.getApplication();
        // A normal permission of the manifest, which a device grants at install (the Parse SDK checks it)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        setConnected(true);

        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        billing.setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", PlayBillingStandIn.class.getName()),
                new PlayBillingStandIn(app));

        if (api == null)
        {
            api = ApiServer.start(new URL(System.getProperty("parse.server.url")).getPort());
            System.setProperty("api.base.url", "http://localhost:" + api.getPort() + "/");
        }
        return api;
    }

    /**
     * Runs the main looper until the condition holds (the SDKs' calls end on background threads and
     * call back on the main looper); gives whether it came to hold within 10 s.
     */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException
    {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline)
        {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
            {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    public static void setConnected(boolean connected)
    {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }
}
