/*
 * Builds a ksoap2 HTTPS transport whose connection uses a TLS context made from an optional PKCS12
 * client keystore. initCertificate turns a file path or a stream into a keystore, then into key
 * managers, and wraps the same keystore in MyTrustManager. It initialises a TLS context from these
 * and opens a MyHttpsServiceConnectionSE for the URL given to the constructor, using that
 * context's socket factory. getServiceConnection and disconnect both use mConnection, which stays
 * null until initCertificate has run.
 */
package com.cyviren.service;

import android.util.Log;

import com.cyviren.log.Logger;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.ServiceConnection;

public class CyvirenHttpsTransportSE extends HttpTransportSE {
    final private static String TAG = "CyvirenHttpsTransportSE";
    
    /**
     * Set only by initCertificate, and each call replaces it with a new connection.
     */
    private MyHttpsServiceConnectionSE mConnection;
    /**
     * Kept so initCertificate can open a connection to the same URL that was passed to super.
     */
    String mUrl = null;

    public CyvirenHttpsTransportSE(String url) {
        super(url);
        mUrl = url;
    }
    
    /**
     * A null path passes a null stream on, which gives a context with no keystore. If the file is
     * missing, the error is logged and no connection is created.
     */
    public void initCertificate(String path, String password){
        InputStream keystoreStream = null;
        try {
            if (path != null) {
                keystoreStream = new BufferedInputStream(new FileInputStream(path));
            }
            initCertificate(keystoreStream, password);
        } catch (FileNotFoundException e) {
            Logger.error(TAG, Log.getStackTraceString(e));
        }
    }
    
    /**
     * Client keys come from the PKCS12 stream if it loads. MyTrustManager gets the same keystore,
     * which is null when no stream was given or it could not be created or loaded.
     */
    public void initCertificate(InputStream inputStream, String password){
        KeyManagerFactory keyFac = null;
        SSLContext ctxt = null;
        TrustManager[] trustMgrs = null;
        KeyStore ks = null;
        
        if (inputStream != null) {
            try{
                ks = KeyStore.getInstance("PKCS12");
                try {
                    // password must be non-null whenever a stream is given, because toCharArray is
                    // called on it.
                    ks.load(inputStream, password.toCharArray());
                } catch (NoSuchAlgorithmException e) {
                    Logger.error(TAG, Log.getStackTraceString(e));
                    // Resetting to null keeps a partly loaded keystore out of both the key
                    // managers and MyTrustManager.
                    ks = null;
                } catch (CertificateException e1) {
                    Logger.error(TAG, Log.getStackTraceString(e1));
                    ks = null;
                } catch (IOException e1) {
                    Logger.error(TAG, Log.getStackTraceString(e1));
                    ks = null;
                }
            } catch (KeyStoreException e) {
                Logger.error(TAG, Log.getStackTraceString(e));
            }

            // If the keystore could not be created or loaded, or its key not read with the fixed
            // password, keyFac is null and no client key managers are offered.
            if (ks != null) {
                try {
                    keyFac = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                    try {
                        keyFac.init(ks, "<KEY_PASSWORD>".toCharArray());
                    } catch (UnrecoverableKeyException e) {
                        Logger.error(TAG, Log.getStackTraceString(e));
                        keyFac = null;
                    } catch (KeyStoreException e) {
                        Logger.error(TAG, Log.getStackTraceString(e));
                        keyFac = null;
                    }
                } catch (NoSuchAlgorithmException e) {
                    // keyFac stays null when getInstance throws, so no key managers are passed to
                    // the context.
                    Logger.error(TAG, Log.getStackTraceString(e));
                }
            }
        }

        try {
            ctxt = SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, Log.getStackTraceString(e));
        }
        // MyTrustManager is built even when ks is null.
        trustMgrs = new TrustManager[] { new MyTrustManager(ks) };
        try {
            // When key managers are null, the provider's defaults are used. A null SecureRandom
            // also uses the default source.
            ctxt.init(keyFac != null ? keyFac.getKeyManagers() : null, trustMgrs, null);
        } catch (KeyManagementException e) {
            Logger.error(TAG, Log.getStackTraceString(e));
        }
        
        try {
            // The connection is created only after the context is ready, so its socket factory can
            // be set before any request.
            mConnection = new MyHttpsServiceConnectionSE(this, mUrl);
        } catch (IOException e) {
            Logger.error(TAG, Log.getStackTraceString(e));
        }
        // The factory is set on this one connection, not as the HttpsURLConnection default, so
        // other connections are unaffected.
        mConnection.setSSLSocketFactory(ctxt.getSocketFactory());
    }
    
	public void disconnect() {
		mConnection.disconnect();
	}
	
	@Override
	public ServiceConnection getServiceConnection() {
		// Returns the connection made by the last initCertificate call, or null before the first
		// one.
		return mConnection;
	}
}
