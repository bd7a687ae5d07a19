/*
 * Reads the running package's first signing certificate in init and keeps two lower-case hex
 * digests of its bytes, MD5 in m_cer and SHA-1 in m_certFingerprint, which the getters then
 * return. The getters give null until init has set them; on a missing signature or an exception,
 * init logs and stops, so any field not yet set stays null.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.security.MessageDigest;

/**
 * Reads the app's own signing certificate. getCer gives the MD5 of its bytes and
 * getCertFingerprint the SHA-1, both in lower-case hex; both stay null when the package has no
 * signature.
 */
public class CertManager {

    private static final String TAG = "CertManager";
    private String m_cer = null;
    private String m_certFingerprint = null;

    public void init(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                Log.e(TAG, "init: no signature");
                return;
            }
            // Only the first signature is hashed; any further signers are ignored.
            byte[] cert = signatures[0].toByteArray();
            m_cer = toHex(MessageDigest.getInstance("MD5").digest(cert));
            m_certFingerprint = toHex(MessageDigest.getInstance("SHA-1").digest(cert));
        } catch (Exception e) {
            Log.e(TAG, "init failed", e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // For a byte, %02x prints its unsigned value in two digits, so -1 becomes ff and 10
            // becomes 0a.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public String getCer() {
        return m_cer;
    }

    public String getCertFingerprint() {
        return m_certFingerprint;
    }
}
