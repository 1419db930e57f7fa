/*
 * Verifies a purchase signature: the Base64 key is decoded into an RSA public key, and the UTF-8
 * bytes of the signed data are checked with SHA1withRSA against the Base64-decoded signature.
 */
package com.games.gp.sdks.pay;

import android.text.TextUtils;
import android.util.Base64;

import com.games.gp.sdks.Logger;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase's signature against the app's Base64 X.509 RSA public key.
 */
public class Security {
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * Returns false after logging for any empty argument or any exception, such as malformed
     * Base64 or a key that is not X.509 RSA; returns true only when the signature matches.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Logger.e("Purchase verification failed: missing data.");
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM).generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
            verifier.initVerify(key);
            // The data must arrive character for character as it was signed, since any change
            // alters the bytes.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Logger.e("Purchase verification failed: " + e);
            return false;
        }
    }
}
