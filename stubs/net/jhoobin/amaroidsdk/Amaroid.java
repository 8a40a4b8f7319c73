// Stand-in for the Amaroid analytics SDK, which no registry serves: events go to the log, not to a server.
package net.jhoobin.amaroidsdk;

import android.app.Activity;
import android.util.Log;

public class Amaroid {

    private static final String TAG = "Amaroid";
    private static final Amaroid instance = new Amaroid();

    public static Amaroid getInstance() {
        return instance;
    }

    public void submitEventPageView(Activity activity, String pageName) {
        Log.i(TAG, "Page view: " + pageName);
    }
}
