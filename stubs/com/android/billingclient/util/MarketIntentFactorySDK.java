// Stand-in for the app store's factory of the intents that reach its billing service, which no registry
// serves (see IabHelper): with no store here there is no service to reach.
package com.android.billingclient.util;

public class MarketIntentFactorySDK {

    public MarketIntentFactorySDK(boolean enabled) {
    }
}
