// Stand-in for the app store's in-app billing inventory, which no registry serves (see IabHelper):
// nobody has paid here, so it holds no purchase.
package com.android.billingclient.util;

import java.util.Collections;
import java.util.List;

public class Inventory {

    public boolean hasPurchase(String sku) {
        return false;
    }

    public List<Purchase> getAllPurchases() {
        return Collections.emptyList();
    }
}
