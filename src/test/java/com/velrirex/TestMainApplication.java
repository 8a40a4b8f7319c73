/*
 * Robolectric picks this class by the Test prefix on the application's name, so the app's real
 * start runs in every test.
 */
package com.velrirex;

// The host's part: Android gives an app its native library folder before onCreate; Robolectric leaves it
// unset, and SoLoader.init needs it.
public class TestMainApplication extends MainApplication {

    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getDir("lib", MODE_PRIVATE).getPath();
        super.onCreate();
    }
}
