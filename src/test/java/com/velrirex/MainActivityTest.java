/*
 * Starts MainActivity under Robolectric and checks two things: its first content child is a
 * ReactRootView bound to the JS module "velrirex", and the Amaroid stub logged a page view for the
 * activity.
 */
package com.velrirex;

import static com.velrirex.MainApplicationTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensTheReactRootViewAndSubmitsThePageView() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ReactRootView rootView = (ReactRootView) content.getChildAt(0);
        // mJSModuleName is private in ReactRootView, so reflection reads it, and renaming that
        // field would break this lookup.
        Field moduleName = ReactRootView.class.getDeclaredField("mJSModuleName");
        moduleName.setAccessible(true);
        assertEquals("velrirex", moduleName.get(rootView));
        assertTrue(logged("Amaroid", "Page view: MainActivity"));
    }
}
