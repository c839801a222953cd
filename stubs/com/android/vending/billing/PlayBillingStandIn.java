/*
 * Stand-in for the Play Store's in-app billing service (the IInAppBillingService that
 * "com.android.vending.billing.InAppBillingService.BIND" binds to). It answers for a user who has
 * paid nothing: product details, no purchases, and a buy intent for the store's purchase screen,
 * which nothing here answers, so no purchase ever completes.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The billing service binder that tests and the run register for the BIND intent.
 */
public class PlayBillingStandIn extends IInAppBillingService.Stub {

    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    /** A price written in the product id, as in "mexpense_1_year_subscription_at_4.99". */
    private static final Pattern PRICE_IN_ID = Pattern.compile("_at_(\\d+\\.\\d\\d)");

    private final Context context;

    /** The context the buy intents are made with. */
    public PlayBillingStandIn(Context context) {
        this.context = context;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    /**
     * One details entry per requested id (bundle list "ITEM_ID_LIST"), in product-id order, as the store answers.
     */
    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> productIds = new ArrayList<>(skusBundle.getStringArrayList("ITEM_ID_LIST"));
        Collections.sort(productIds);
        try {
            for (String productId : productIds) {
                String period = periodOf(productId);
                JSONObject entry = new JSONObject();
                entry.put("productId", productId);
                entry.put("type", type);
                entry.put("price", priceOf(productId, period));
                entry.put("price_currency_code", "USD");
                entry.put("subscriptionPeriod", period);
                details.add(entry.toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle answer = responseBundle(RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    /** A BUY_INTENT for the store's purchase screen, an activity that nothing here answers. */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = responseBundle(RESULT_OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0,
                new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending"),
                PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    /** Nothing was ever bought: empty lists. */
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = responseBundle(RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return RESULT_ITEM_NOT_OWNED;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku,
                                            String type, String developerPayload) {
        return responseBundle(RESULT_BILLING_UNAVAILABLE);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
                                          String developerPayload, Bundle extraParams) {
        return responseBundle(RESULT_BILLING_UNAVAILABLE);
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken,
                                     Bundle extraParams) {
        return responseBundle(RESULT_BILLING_UNAVAILABLE);
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return RESULT_BILLING_UNAVAILABLE;
    }

    private static Bundle responseBundle(int responseCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", responseCode);
        return bundle;
    }

    /** The ISO 8601 period the id names ("1_month" -> "P1M"); "" for a one-time product. */
    private static String periodOf(String productId) {
        if (productId.contains("1_month")) {
            return "P1M";
        } else if (productId.contains("3_months")) {
            return "P3M";
        } else if (productId.contains("6_months")) {
            return "P6M";
        } else if (productId.contains("1_year")) {
            return "P1Y";
        }
        return "";
    }

    /** The price written in the id, else one by period; the discounted year costs less. */
    private static String priceOf(String productId, String period) {
        Matcher inId = PRICE_IN_ID.matcher(productId);
        if (inId.find()) {
            return "$" + inId.group(1);
        } else if (productId.contains("discounted")) {
            return "$2.99";
        }
        switch (period) {
            case "P1M":
                return "$0.99";
            case "P3M":
                return "$1.99";
            case "P6M":
                return "$3.99";
            case "P1Y":
                return "$5.99";
            default:
                return "$19.99";
        }
    }
}
