// Stand-in for the app store's in-app billing purchase, which no registry serves (see IabHelper).
package com.android.billingclient.util;

public class Purchase {

    private final String mSku;
    private final String mToken;

    public Purchase(String sku, String token) {
        mSku = sku;
        mToken = token;
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }
}
