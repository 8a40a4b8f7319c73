/*
 * Hosts the JavaScript component named by getMainComponentName, and after the base activity is
 * created passes this activity and its simple class name to Amaroid's submitEventPageView.
 */
package com.velrirex;

import android.os.Bundle;

import com.facebook.react.ReactActivity;

import net.jhoobin.amaroidsdk.Amaroid;

public class MainActivity extends ReactActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Amaroid.getInstance().submitEventPageView(this, MainActivity.class.getSimpleName());
    }

  /**
   * Returns the name of the main component registered from JavaScript.
   */
  @Override
  protected String getMainComponentName() {
    return "velrirex";
  }
}
