/*
 * Sets up the application-wide React Native host, which lists the native packages whose modules
 * JavaScript can reach and loads the bundle from the index entry module. The class extends
 * CharkhoneSdkApp, supplies its getSecrets from a string-array resource, and initializes SoLoader
 * when the application starts.
 */
package com.velrirex;

import com.BV.LinearGradient.LinearGradientPackage;
import com.apsl.versionnumber.RNVersionNumberPackage;
import com.brentvatne.react.ReactVideoPackage;
import com.corbt.keepawake.KCKeepAwakePackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.github.yamill.orientation.OrientationPackage;
import com.imagepicker.ImagePickerPackage;
import com.oblador.vectoricons.VectorIconsPackage;
import com.reactlibrary.RNAmaroidPackage;

import java.util.Arrays;
import java.util.List;

import net.jhoobin.jhub.CharkhoneSdkApp;

public class MainApplication extends CharkhoneSdkApp implements ReactApplication {


  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      // With developer support off, React Native runs the packaged JavaScript bundle instead of
      // loading one from a development server.
      return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      // ImplementPackages needs no import because it lives in this same package.
      return Arrays.<ReactPackage>asList(
          new MainReactPackage(),new LinearGradientPackage(),
            new OrientationPackage(),
            new VectorIconsPackage(),
              new KCKeepAwakePackage()
              ,new ReactVideoPackage(),
              new RNAmaroidPackage(),
              new RNVersionNumberPackage(),
              new ImagePickerPackage(),
              new ImplementPackages()
      );
    }

    @Override
    protected String getJSMainModuleName() {
      return "index";
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public String[] getSecrets() {
    // Values come from the secrets string-array resource, so they change with resources, not code.
    return getResources().getStringArray(R.array.secrets);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // The false argument tells SoLoader not to use an exopackage native library layout.
    SoLoader.init(this, false);
  }
}
