package com.teltalix.mexpense;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.vending.billing.PlayBillingStandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;

import apiserver.ApiServer;

/**
 * The device's part, shared by the tests and the start command: the network connected, the Play
 * billing stand-in bound for the billing intent, the API stand-in listening on loopback.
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
        setConnected(true);

        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        billing.setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", PlayBillingStandIn.class.getName()),
                new PlayBillingStandIn(app));

        if (api == null)
        {
            api = ApiServer.start(0);
            System.setProperty("api.base.url", "http://localhost:" + api.getPort() + "/");
        }
        return api;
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
