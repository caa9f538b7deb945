// Stand-in for the ksoap2 SOAP library's org.ksoap2.transport.HttpTransportSE: keeps the URL and
// hands out the connection a SOAP call goes over. This stand-in has no plain HTTP connection.
package org.ksoap2.transport;

import java.io.IOException;

public class HttpTransportSE {
	protected String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public ServiceConnection getServiceConnection() throws IOException {
		throw new IOException("no plain HTTP connection for " + url);
	}
}
