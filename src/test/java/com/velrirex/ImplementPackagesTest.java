/*
 * Robolectric tests that get Crypt and Payment from ImplementPackages the way React Native does.
 * They drive the modules against a context resumed on a plain Activity, with the billing stubs in
 * place of a store. Callback results are caught in one-element arrays, and toasts and log lines
 * are read back from Robolectric's shadows.
 */
package com.velrirex;

import static com.velrirex.MainApplicationTest.logged;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.android.billingclient.util.IabResult;
import com.android.billingclient.util.Purchase;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.security.GeneralSecurityException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImplementPackagesTest {

    /**
     * The SKU that initPayment reports, and the only one for which purchase starts a request.
     */
    private static final String SKU = "velrirex_daily_subscription";

    private ReactApplicationContext context;
    private Crypt crypt;
    private Payment payment;
    private Activity activity;

    @Before
    public void takeModulesAsReactNativeDoes() {
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        List<NativeModule> modules = new ImplementPackages().createNativeModules(context);
        // The casts rely on ImplementPackages listing Crypt first and Payment second.
        crypt = (Crypt) modules.get(0);
        payment = (Payment) modules.get(1);
        activity = Robolectric.buildActivity(Activity.class).create().get();
        // Resuming makes this Activity the context's current one, which purchase needs in order to
        // start its request.
        context.onHostResume(activity);
    }

    @Test
    public void showToastsTheMessage() {
        crypt.show("from Crypt");
        assertEquals("from Crypt", ShadowToast.getTextOfLatestToast());
        payment.show("from Payment");
        assertEquals("from Payment", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void decryptReturnsWhatEncryptWasGivenAndEachEncryptionDiffers() throws Exception {
        // The Persian text checks that multibyte UTF-8 characters also survive the round trip.
        for (String text : new String[] {"velrirex 2019", "سلام، خوش آمدید"}) {
            String cipherText = encrypt(text);
            assertNotEquals(cipherText, encrypt(text));
            assertEquals(text, crypt.decrypt_string(cipherText));
        }
    }

    @Test
    public void decryptRejectsWhatEncryptDidNotMake() throws Exception {
        byte[] cipherBytes = Base64.decode(encrypt("velrirex"), Base64.DEFAULT);
        // Dropping the last 3 bytes leaves a length that is not a whole number of cipher blocks,
        // which decryption must reject.
        String cutShort = Base64.encodeToString(cipherBytes, 0, cipherBytes.length - 3, Base64.DEFAULT);
        assertThrows(GeneralSecurityException.class, () -> crypt.decrypt_string(cutShort));
        // With 16-byte blocks, length - 17 is the last byte of the next-to-last block, which CBC
        // XORs into the final byte that states the padding length.
        cipherBytes[cipherBytes.length - 17] ^= (byte) 0xff; // the padding of the last block no longer holds
        String changed = Base64.encodeToString(cipherBytes, Base64.DEFAULT);
        assertThrows(GeneralSecurityException.class, () -> crypt.decrypt_string(changed));
    }

    @Test
    public void initPaymentCallsBackUnpaid() {
        // A lambda can only write into an effectively final variable, hence the one-element array.
        Object[][] answer = new Object[1][];
        payment.initPayment(args -> answer[0] = args);
        // The Inventory stub holds no purchase, so the callback reports the SKU as unpaid, with an
        // empty string as its third argument.
        assertArrayEquals(new Object[] {SKU, false, ""}, answer[0]);
    }

    @Test
    public void purchaseSendsTheRequestForTheSubscriptionOnlyAndFailsWithNoActivity() {
        payment.initPayment(args -> { });
        payment.purchase("another_sku", "09120000000");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        payment.purchase(SKU, "09120000000");
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Payment.RC_REQUEST, request.requestCode);
        // The stub's launchPurchaseFlow only adds the sku extra, so msisdn and editAble must come
        // from the fill-in intent that Payment hands the helper.
        assertEquals("09120000000", request.intent.getStringExtra("msisdn"));
        assertTrue(request.intent.getBooleanExtra("editAble", false));
        assertEquals(SKU, request.intent.getStringExtra("sku"));
        // With the host destroyed there is no current Activity, so purchase shows the toast asking
        // the user to check the internet connection.
        context.onHostDestroy();
        payment.purchase(SKU, "09120000000");
        assertEquals("اتصال خود را با اینترنت بررسی کنید", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storeAnswerToThePurchaseEndsInTheFailureBranch() {
        payment.initPayment(args -> { });
        payment.purchase(SKU, "09120000000");
        // Code 7 differs from the stored RC_REQUEST, so the stub helper returns false.
        context.onActivityResult(activity, 7, Activity.RESULT_OK, new Intent());
        assertFalse(logged(Payment.TAG, "onActivityResult handled by IABUtil."));
        context.onActivityResult(activity, Payment.RC_REQUEST, Activity.RESULT_OK, new Intent());
        assertTrue(logged(Payment.TAG, "onActivityResult handled by IABUtil."));
        // The stub answers with response -1003, and IabResult.toString formats that into the text
        // that follows "Error purchasing: ".
        assertTrue(logged(Payment.TAG, "Error purchasing: IabResult: No store confirmed the purchase. (response: -1003)"));
    }

    @Test
    public void paidPurchaseShowsAToastAndEmitsTheTokenToJs() {
        // The mocked instance gives the context a JS side: initializeWithInstance reads the queue
        // configuration from it, and getJSModule hands Payment the emitter mock.
        CatalystInstance catalystInstance = mock(CatalystInstance.class);
        when(catalystInstance.getReactQueueConfiguration()).thenReturn(mock(ReactQueueConfiguration.class));
        RCTDeviceEventEmitter emitter = mock(RCTDeviceEventEmitter.class);
        when(catalystInstance.getJSModule(RCTDeviceEventEmitter.class)).thenReturn(emitter);
        context.initializeWithInstance(catalystInstance);
        try (MockedStatic<Arguments> arguments = mockStatic(Arguments.class)) {
            // createMap normally builds a natively backed map that cannot load in the JVM, while a
            // JavaOnlyMap stays readable by the test.
            arguments.when(Arguments::createMap).thenReturn(new JavaOnlyMap());
            // The stub helper never reports success, so the paid case calls Payment's listener
            // directly with response 0, the success code.
            payment.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "paid"), new Purchase(SKU, "token-1"));
        }
        assertEquals("خرید شما با موفقیت انجام شد", ShadowToast.getTextOfLatestToast());
        // The event is named by the SKU and carries the purchase token under the key "token".
        verify(emitter).emit(eq(SKU), argThat(map -> "token-1".equals(((JavaOnlyMap) map).getString("token"))));
    }

    /**
     * Relies on encrypt_string calling back before it returns, which leaves the callback's first
     * argument, the cipher text, in the array.
     */
    private String encrypt(String text) throws Exception {
        String[] cipherText = new String[1];
        crypt.encrypt_string(text, args -> cipherText[0] = (String) args[0]);
        return cipherText[0];
    }
}
