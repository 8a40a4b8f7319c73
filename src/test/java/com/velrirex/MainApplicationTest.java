/*
 * Checks the app's start under Robolectric, which creates the Application before each test. It
 * verifies log lines from the SDK base class and from SoLoader, then reads the React Native host's
 * protected settings through reflection. The static helpers here are shared with the other test
 * classes.
 */
package com.velrirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.react.ReactNativeHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void startReadsSecretsInitialisesSoLoaderAndBuildsTheHost() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // This message means getSecrets returned exactly two entries.
        assertTrue(logged("CharkhoneSdkApp", "Read 2 secrets"));
        assertTrue(logged("SoLoader", "init exiting"));
        ReactNativeHost host = app.getReactNativeHost();
        assertFalse(host.getUseDeveloperSupport());
        assertEquals("index", call(host, "getJSMainModuleName"));
        List<?> packages = (List<?>) call(host, "getPackages");
        // Ten packages are expected, with ImplementPackages last at index 9.
        assertEquals(10, packages.size());
        assertTrue(packages.get(9) instanceof ImplementPackages);
    }

    static boolean logged(String tag, String message) {
        // Matches only a log whose whole message equals the given text.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }

    static Object call(Object target, String protectedMethod) throws Exception {
        // getDeclaredMethod on the superclass finds a protected method even when the target's own
        // class does not override it, and invoke still dispatches to any override. The lookup
        // works only if the direct superclass declares the method, as ReactNativeHost does here.
        Method method = target.getClass().getSuperclass().getDeclaredMethod(protectedMethod);
        method.setAccessible(true);
        return method.invoke(target);
    }
}
