/*
 * Adapts one HttpsURLConnection to ksoap2's ServiceConnection interface. The constructor opens the
 * connection object for the URL, applies a 10-second connect and read timeout, disables caching,
 * enables input and output, and installs MyHostnameVerifier. CyvirenHttpsTransportSE then sets its
 * socket factory. Every other method forwards to that same connection, so request settings must be
 * made before connect or before the first stream is opened.
 */
package com.cyviren.service;

import android.util.Log;

import com.cyviren.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.ksoap2.HeaderProperty;
import org.ksoap2.transport.ServiceConnection;

class MyHttpsServiceConnectionSE implements ServiceConnection {

    final CyvirenHttpsTransportSE transport;
    
    private HttpsURLConnection mConnection;

	public MyHttpsServiceConnectionSE(CyvirenHttpsTransportSE httpTransport, String url)
			throws IOException {
	    this.transport = httpTransport;
	    // openConnection only creates the object, and no network traffic happens until connect or
	    // a stream request. A non-https URL fails this cast with ClassCastException.
	    this.mConnection = (HttpsURLConnection)(new URL(url)).openConnection();
		
	    // 10*1000 ms is 10 seconds, used for both the connect and the read timeout.
	    updateConnectionParameters(10*1000);
	    
	    // Replaces the default hostname check for this connection only.
	    this.mConnection.setHostnameVerifier(new MyHostnameVerifier(this));
	}

    public void setSSLSocketFactory(SSLSocketFactory factory) {
        mConnection.setSSLSocketFactory(factory);
    }
    
	private void updateConnectionParameters(int timeout){
		mConnection.setConnectTimeout(timeout);
		
		// timeout for InputStream read (does not apply for writes)
		mConnection.setReadTimeout(timeout);
		
		// Force update to fetch new content
		mConnection.setUseCaches(false);
		
		mConnection.setDoOutput(true);
		mConnection.setDoInput(true);
	}

	@Override
	public void connect() throws IOException {
		mConnection.connect();
	}

	@Override
	public void disconnect() {
        mConnection.disconnect();
	}

/**
 * This function retrieves the response headers
 * of the http or https connection
 * @return List the response header contents
 */
	@SuppressWarnings("unchecked")
	@Override
	public List getResponseProperties() {
		// Each header value becomes its own entry, so a key with two values yields two
		// HeaderProperty objects. Standard implementations also report the status line under a
		// null key.
		Map<String,List<String>> propertiesMap = mConnection.getHeaderFields();
		
		Set<String> propertiesKeys = propertiesMap.keySet();
		LinkedList<HeaderProperty> hProperties = new LinkedList<HeaderProperty>();

		for (String key: propertiesKeys) {
			List<String> properties = propertiesMap.get(key);
			for (int i = 0; i < properties.size(); ++i) {
				hProperties.add(new HeaderProperty(key, properties.get(i)));
			}
		}

		return hProperties;
	}

	@Override
	public int getResponseCode() throws IOException {
		return mConnection.getResponseCode();
	}

	@Override
	public void setRequestProperty(String key, String value){
		try {
			mConnection.setRequestProperty(key, value);
		} catch (Exception e) {
		    // Exceptions, such as setting a property after connecting, are logged under the
		    // transport's tag and swallowed, so the request goes on without that header.
		    Logger.error("CyvirenHttpsTransportSE", Log.getStackTraceString(e));
		}
	}

	@Override
	public void setRequestMethod(String requestMethod) throws ProtocolException {
		mConnection.setRequestMethod(requestMethod);
	}

	@Override
	public OutputStream openOutputStream() throws IOException {
		return mConnection.getOutputStream();
	}

	@Override
	public InputStream openInputStream() throws IOException {
		return mConnection.getInputStream();
	}

	@Override
	public InputStream getErrorStream() {
		// Returns null when the server reported no error or nothing has been received.
		return mConnection.getErrorStream();
	}

	@Override
	public String getHost() {
		URL url = mConnection.getURL();
		return url.getHost();
	}

	@Override
	public int getPort() {
		URL url = mConnection.getURL();
		// Returns -1 when the URL has no explicit port, not 443.
		return url.getPort();
	}

	@Override
	public String getPath() {
		URL url = mConnection.getURL();
		return url.getPath();
	}

	@Override
	public void setFixedLengthStreamingMode(int contentLength) {
		// Must be called before connecting, and the body written must then be exactly
		// contentLength bytes.
		mConnection.setFixedLengthStreamingMode(contentLength);
	}
}
