package com.cyviren.service;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Accepts the host of the connection's own URL even when the certificate names another.
 */
class MyHostnameVerifier implements HostnameVerifier {

    private final MyHttpsServiceConnectionSE mConnection;

    MyHostnameVerifier(MyHttpsServiceConnectionSE conn) {
        mConnection = conn;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return hostname != null && hostname.equalsIgnoreCase(mConnection.getHost());
    }
}
