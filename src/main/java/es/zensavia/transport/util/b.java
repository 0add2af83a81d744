package es.zensavia.transport.util;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

// Rules for choosing a certificate's alias on the token, and the certificate's fingerprint.
public class b {

    // Keeps, in order, the aliases whose certificate (same index) is valid now.
    public static String[] b(String[] aliases, X509Certificate[] certificates) {
        List<String> valid = new ArrayList<>();
        for (int i = 0; i < aliases.length; i++) {
            try {
                certificates[i].checkValidity();
                valid.add(aliases[i]);
            } catch (CertificateException e) {
                // expired or not yet valid: left out
            }
        }
        return valid.toArray(new String[0]);
    }

    // The alias whose certificate stays valid longest, or null when there is none.
    public static String a(String[] aliases, X509Certificate[] certificates) {
        String chosen = null;
        X509Certificate latest = null;
        for (int i = 0; i < aliases.length; i++) {
            if (latest == null || certificates[i].getNotAfter().after(latest.getNotAfter())) {
                latest = certificates[i];
                chosen = aliases[i];
            }
        }
        return chosen;
    }

    // The hex of the digest of the certificate's encoded form.
    public static String a(X509Certificate certificate, String algorithm) throws GeneralSecurityException {
        return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(certificate.getEncoded()));
    }
}
