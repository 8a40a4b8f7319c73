/*
 * Exposes AES text encryption to JavaScript as a React Native module. encrypt_string turns text
 * into Base64 ciphertext through encrypt, and decrypt_string reverses it from Java through
 * decrypt. Both directions rebuild the key on every call from the SHA-256 of the key constant, so
 * neither depends on the other having run first.
 */
package com.velrirex;

import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypt extends ReactContextBaseJavaModule {

    /**
     * Shared by all instances and overwritten on each encrypt or decrypt call, first with the
     * key's UTF-8 bytes and then with their 32-byte digest, which is what the cipher uses.
     */
    private static byte[] keyBytes;
    private static final String key = "YOUR_ENCRYPTION_KEY";
    /**
     * Refilled with 16 random bytes by the constructor and by each encrypt call.
     */
    private static byte[] ivBytes = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};


    /**
     * PKCS5 padding always adds 1 to 16 bytes, so the output length is the next multiple of 16
     * above the input length: 21 bytes in gives 32 bytes out.
     */
    private static final String cipherTransformation = "AES/CBC/PKCS5Padding";
    private static final String aesEncryptionAlgorithm = "AES";
    private static Crypt instance;
    private static final String tag = Crypt.class.getSimpleName();

    /**
     * Only seeds the static ivBytes; encrypt replaces it before using it.
     */
    public Crypt(ReactApplicationContext reactContext) {
        super(reactContext);
        SecureRandom random = new SecureRandom();
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        ivBytes = bytes;
    }

    @ReactMethod
    public void show(String message) {
        Toast.makeText(getReactApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }


    public Crypt getInstance(){
        if(instance == null){
            instance = new Crypt(getReactApplicationContext());
        }

        return instance;
    }
    /**
     * The callback receives exactly one argument, the Base64 ciphertext, and is not invoked if any
     * step throws.
     */
    @ReactMethod
    public void encrypt_string(String encString , Callback callback)
            throws
            InvalidKeyException ,
            NoSuchAlgorithmException ,
            NoSuchPaddingException ,
            InvalidAlgorithmParameterException ,
            IllegalBlockSizeException ,
            BadPaddingException,
            IOException
    {
        // getBytes() uses the platform default charset, and decrypt_string's new String(buf) must
        // use the same one for text to round-trip.
        byte[] encStringBytes= encString.getBytes();                                    // convert the string to byte array
        byte[] buf= this.encrypt(encStringBytes);       // call the method encrypt
        // Base64.DEFAULT wraps the output with line breaks, including one at the end, so the
        // string handed to JavaScript contains newlines.
        String base64Encoded  = Base64.encodeToString(buf,Base64.DEFAULT);        // encode the encrypted bytes as Base64
        callback.invoke(base64Encoded);
    }
    /**
     * Not exposed to JavaScript, and it expects text produced by encrypt_string. Malformed Base64
     * makes the decode throw IllegalArgumentException, and a different key typically ends in
     * BadPaddingException from the cipher.
     */
    public String decrypt_string(String decString)
            throws InvalidKeyException ,
            NoSuchAlgorithmException ,
            NoSuchPaddingException ,
            InvalidAlgorithmParameterException ,
            IllegalBlockSizeException ,
            BadPaddingException,
            ClassNotFoundException,
            IOException
    {
        byte[] decStringBytes= Base64.decode(decString, Base64.DEFAULT);                                    // decode the Base64 string to a byte array
        byte[] buf= this.decrypt(decStringBytes);       // call the method decrypt
        return new String(buf);        // convert the decrypted bytes to a string
    }
    private byte[] encrypt(byte[] stringToEncrypt )
            throws
            NoSuchAlgorithmException ,
            NoSuchPaddingException ,
            InvalidKeyException ,
            InvalidAlgorithmParameterException ,
            IllegalBlockSizeException ,
            BadPaddingException,
            IOException
    {
        // The key is rebuilt from the constant on every call, so changing the constant breaks
        // decryption of earlier output. SHA-256 always gives 32 bytes, so AES runs with a 256-bit
        // key whatever the length of the string.
        keyBytes = (key).getBytes("UTF-8");
        Log.d(tag,"Long KEY: "+keyBytes.length);
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        sha.update(keyBytes);
        keyBytes = sha.digest();
        Log.d(tag,"Long KEY: "+keyBytes.length);
        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, aesEncryptionAlgorithm);
        Cipher cipher = Cipher.getInstance(cipherTransformation);
        SecureRandom random = new SecureRandom();
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        ivBytes = bytes;
        // Passing a SecureRandom without an IvParameterSpec lets the cipher generate its own IV,
        // which is not kept in the output.
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, random);
        // A random block is prepended to the plaintext; decrypt uses the first
        // cipher block as IV and so recovers only the data after it.
        byte[] encrypted = new byte[ivBytes.length + stringToEncrypt.length];
        System.arraycopy(ivBytes, 0, encrypted, 0, ivBytes.length);
        System.arraycopy(stringToEncrypt, 0, encrypted, ivBytes.length, stringToEncrypt.length);
        // Example: a 5-byte message becomes 21 bytes here and 32 bytes after doFinal. decrypt
        // takes the first 16 of those as IV and decrypts the last 16 back to the 5 bytes.
        return cipher.doFinal(encrypted);
    }

    /**
     * Input shorter than 16 bytes makes the second copyOfRange throw IllegalArgumentException.
     */
    private byte[] decrypt(byte[] stringToDecrypt)
            throws
            NoSuchAlgorithmException ,
            NoSuchPaddingException ,
            InvalidKeyException ,
            InvalidAlgorithmParameterException ,
            IllegalBlockSizeException ,
            BadPaddingException,
            IOException, ClassNotFoundException
    {
        keyBytes=  (key).getBytes("UTF-8");
        Log.d(tag,"Long KEY: "+keyBytes.length);
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        sha.update(keyBytes);
        keyBytes = sha.digest();
        Log.d(tag,"Long KEY: "+keyBytes.length);
        // This local shadows the static field, so decryption never depends on an IV stored by
        // encrypt or the constructor.
        byte[] ivBytes = Arrays.copyOfRange(stringToDecrypt, 0, 16);
        Log.d(tag,"IV: "+new String(ivBytes));
        byte[] cipherBytes = Arrays.copyOfRange(stringToDecrypt, 16, stringToDecrypt.length);
        IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, aesEncryptionAlgorithm);
        Cipher cipher = Cipher.getInstance(cipherTransformation);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec,ivSpec);
        return cipher.doFinal(cipherBytes);
    }

    /**
     * JavaScript finds this module as NativeModules.Crypt.
     */
    @Override
    public String getName() {
        return "Crypt";
    }

}
