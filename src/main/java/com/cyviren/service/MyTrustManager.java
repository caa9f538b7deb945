/*
 * Builds a TrustManagerFactory with the platform's default algorithm, keeps the first X509 trust
 * manager it produces, and forwards the client, server and issuer calls to it unchanged.
 */
package com.cyviren.service;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts the certificates of the given keystore, or the system's CAs when it is null.
 */
class MyTrustManager implements X509TrustManager {

    private X509TrustManager mDelegate;

    MyTrustManager(KeyStore ks) {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null keystore makes the factory fall back to the platform's default trust
            // store.
            factory.init(ks);
            // The first X509TrustManager in the returned array becomes the delegate; any later
            // ones are ignored.
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    mDelegate = (X509TrustManager) tm;
                    break;
                }
            }
        } catch (GeneralSecurityException e) {
            // Algorithm or keystore failures are rethrown unchecked, so callers need not catch
            // checked exceptions when constructing this.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        mDelegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Throws CertificateException when the chain does not lead to a trusted issuer, which
        // aborts the TLS handshake.
        mDelegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return mDelegate.getAcceptedIssuers();
    }
}
