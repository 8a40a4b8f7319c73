// Stand-in for the app store's in-app billing helper, which no registry serves. No store is here, so it
// answers as a store does for an app that nobody has paid for: setup succeeds, the inventory holds no
// purchase, and the answer to a purchase request is a failed purchase.
package com.android.billingclient.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {

    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int IABHELPER_VERIFICATION_FAILED = -1003;

    private Intent mFillInIntent;
    private int mPurchaseRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context context, String base64PublicKey, MarketIntentFactorySDK marketIntentFactory) {
    }

    public void setFillInIntent(Intent fillInIntent) {
        mFillInIntent = fillInIntent;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                new Inventory());
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        activity.startActivityForResult(mFillInIntent.putExtra("sku", sku), requestCode);
        mPurchaseRequestCode = requestCode;
        mPurchaseListener = listener;
    }

    /**
     * resultCode and data are ignored, so even RESULT_OK yields a failed purchase, whereas an
     * IabHelper reads the purchase from the returned intent's extras.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPurchaseListener == null || requestCode != mPurchaseRequestCode) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        listener.onIabPurchaseFinished(
                new IabResult(IABHELPER_VERIFICATION_FAILED, "No store confirmed the purchase."), null);
        return true;
    }

    public static class IabAsyncInProgressException extends Exception {
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }
}
