/*
 * Bridges in-app subscription billing to JavaScript through IabHelper, and initPayment must run
 * first. It creates the helper, sets it up asynchronously, then queries inventory and reports once
 * through its callback whether the premium SKU is owned, along with its token. purchase launches
 * the billing flow for that SKU. The result arrives in the activity listener, which hands it to
 * the helper, which calls mPurchaseFinishedListener to emit a device event with the new token.
 */
package com.velrirex;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.util.IabHelper;
import com.android.billingclient.util.IabResult;
import com.android.billingclient.util.Inventory;
import com.android.billingclient.util.MarketIntentFactorySDK;
import com.android.billingclient.util.Purchase;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;

public class Payment extends ReactContextBaseJavaModule {
static final String TAG = "PayMent";
private static final String DURATION_SHORT_KEY = "SHORT";
// SKU for the premium subscription.
static final String SKU_PREMIUM = "velrirex_daily_subscription";
/**
 * Written by the inventory listener just before it is passed to the JavaScript callback.
 */
boolean mIsPremium = false;
        boolean mIsDentist = false;
              /**
               * Passed to launchPurchaseFlow, so handleActivityResult can tell the billing result
               * apart from other activity results.
               */
              static final int RC_REQUEST = 1001;

    /**
     * Null until initPayment runs, and replaced by a new helper on each later call; the listeners
     * return early if it is null.
     */
    IabHelper mHelper;
    /**
     * Emits through RCTDeviceEventEmitter, which JavaScript receives by listening for eventName;
     * params may be null.
     */
    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           @Nullable WritableMap params){
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);

    }

    /**
     * Registering here is what routes activity results to mHelper; without it,
     * mPurchaseFinishedListener would never run.
     */
    public Payment(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(mActivityEventListener);


    }

    @ReactMethod
    public void show(String message) {
        Toast.makeText(getReactApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * mHelper must already exist because it is used before the try. The msisdn and editAble extras
     * are attached through setFillInIntent before the flow starts, and any sku other than
     * SKU_PREMIUM returns without doing anything.
     */
    @ReactMethod
    public void purchase(final String sku , final String msisdn) {
        Intent intent = new Intent();
        intent.putExtra("msisdn",msisdn);
        intent.putExtra("editAble",true);
        mHelper.setFillInIntent(intent);
        try {

            // The flow starts from the current activity with an empty developer payload, and its
            // outcome comes back later through onActivityResult, not from this call.
            if (sku.equals(SKU_PREMIUM))
                mHelper.launchPurchaseFlow(getCurrentActivity(), SKU_PREMIUM, RC_REQUEST,
                        mPurchaseFinishedListener, "");

        } catch (Exception e) {
            // Any exception while launching ends here with a long toast, and JavaScript gets no
            // event.
            e.printStackTrace();
                Toast.makeText(getReactApplicationContext(), "اتصال خود را با اینترنت بررسی کنید", Toast.LENGTH_LONG).show();

        }

        }

    /**
     * successCallback is invoked at most once, from the inventory listener, and not at all if
     * setup fails, the query fails, or starting setup throws.
     */
    @ReactMethod
    public void initPayment(Callback successCallback) {
                mHelper = new IabHelper(getReactApplicationContext(),
                        "YOUR_BASE64_PUBLIC_KEY",new
                        MarketIntentFactorySDK(true));
                // Start setup. This is asynchronous and the specified listener
                // will be called once setup completes.
                Log.d(TAG, "Starting setup.");
                // Defined before setup starts so that the setup listener can pass it to
                // queryInventoryAsync.
                IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
                    @Override
                    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                        Log.d(TAG, "Query inventory finished.");
                        // Have we been disposed of in the meantime? If so, quit.
                        if (mHelper == null) return;

                        // Response code 6 is reported to JavaScript as not premium with an empty
                        // token instead of as a failure. It must be checked before isFailure,
                        // which would otherwise catch it.
                        if(result.getResponse() == 6){
                            mIsPremium = false;
                            successCallback.invoke(SKU_PREMIUM , mIsPremium  , "");
                            return;
                        }
                        // Is it a failure?
                        if (result.isFailure()) {


                            Log.d(TAG, "خطا در بازیابی مقادیر خریداری شده");
                            // Any other failure returns without calling successCallback, so
                            // JavaScript gets no answer.
                            return;
                        }
                        Log.d(TAG, "Query inventory was successful.");

                        // Do we have the premium upgrade?
                         mIsPremium = inventory.hasPurchase(SKU_PREMIUM);
                        // Stays empty when the SKU isn't owned. When it is owned, the loop keeps
                        // the token of the last purchase in getAllPurchases whose SKU matches.
                        String token = "";
                    if (mIsPremium)
                        for(int i= 0; i < inventory.getAllPurchases().size(); i++){
                            if(SKU_PREMIUM.equals(inventory.getAllPurchases().get(i).getSku()))
                            token = inventory.getAllPurchases().get(i).getToken();
                        }



                        Log.d(TAG, "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));
                        // Example: the arguments are (SKU_PREMIUM, true, token) when the SKU is
                        // owned, and (SKU_PREMIUM, false, empty string) when it is not.
                        successCallback.invoke(SKU_PREMIUM , mIsPremium  , token);

                        Log.d(TAG, "Initial inventory query finished; enabling main UI.");
                    }
                };
                try {
                    // Setup completes asynchronously through the listener, and exceptions thrown
                    // while starting it fall to the catch below, which shows a toast.
                    mHelper.startSetup(new
                           IabHelper.OnIabSetupFinishedListener() {
                        @Override
                        public void onIabSetupFinished(IabResult result) {
                            Log.d(TAG, "Setup finished.");

                            if (!result.isSuccess()) {
                                // Oh noes, there was a problem.
                                Log.d(TAG, "Problem setting up In-app Billing: " + result);
                                return;
                            }
                            // IAB is fully set up. Now, let's get an inventory of stuff we own.
                            ArrayList<String> additionalSkuList = new ArrayList<String>();
                            additionalSkuList.add(SKU_PREMIUM);

                            // Have we been disposed of in the meantime? If so, quit.
                            if (mHelper == null) return;

                            try {
                                // If another asynchronous operation is already running, the
                                // IabAsyncInProgressException is ignored and successCallback is
                                // never invoked.
                                mHelper.queryInventoryAsync(mGotInventoryListener);


                            } catch (IabHelper.IabAsyncInProgressException e) {
                            }
                        }
                    });
                } catch (Exception e) {
                        e.printStackTrace();

                    Log.e(TAG, "initPayment:hereeeee " );

                        Toast.makeText(getReactApplicationContext(), "اتصال خود را با اینترنت بررسی کنید", Toast.LENGTH_LONG).show();
                }
    }


    /**
     * Callback for when a purchase is finished.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Only a successful purchase of SKU_PREMIUM shows a toast and emits an event. The event
        // name is the SKU string itself, and its map holds the purchase token under "token".
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                Log.d(TAG, "Error purchasing: " + result);
                return;
            } else if (purchase.getSku().equals(SKU_PREMIUM)) {
                Toast.makeText(getReactApplicationContext(), "خرید شما با موفقیت انجام شد", Toast.LENGTH_LONG).show();
                WritableMap param = Arguments.createMap();
                param.putString("token", purchase.getToken());
                sendEvent(getReactApplicationContext(), Payment.SKU_PREMIUM, param);

            }
        }
    };

    /**
     * Results the helper does not claim, such as those with other request codes, go to the base
     * listener. Any exception thrown here, including when initPayment has not run, is caught and
     * dropped.
     */
    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
            try {
                // Pass on the activity result to the helper for handling
                if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                    // not handled, so handle it ourselves (here's where you'd
                    // perform any handling of activity results not related to in-app
                    // billing...
                    super.onActivityResult(requestCode, resultCode, data);
                } else {
                    Log.d(TAG, "onActivityResult handled by IABUtil.");

                }
            } catch (Exception e) {
            }
        }
    };




    /**
     * JavaScript reaches this module as NativeModules.Payment.
     */
    @Override
    public String getName() {
        return "Payment";
    }


}
