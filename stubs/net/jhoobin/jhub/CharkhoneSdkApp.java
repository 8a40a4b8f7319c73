// Stand-in for the app store SDK's Application base class, which no registry serves. It reads the app's
// secrets as the SDK does; with no store to ask, its licence side never confirms a licence and grants nothing.
package net.jhoobin.jhub;

import android.app.Application;
import android.util.Log;

public abstract class CharkhoneSdkApp extends Application {

    private static final String TAG = "CharkhoneSdkApp";

    public abstract String[] getSecrets();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "Read " + getSecrets().length + " secrets");
        Log.w(TAG, "Licence not confirmed: no store is reachable");
    }
}
