// Stand-in for the ksoap2 SOAP library's org.ksoap2.transport.ServiceConnection: the connection a
// transport sends one SOAP request over.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface ServiceConnection {
	void connect() throws IOException;

	void disconnect();

	List getResponseProperties();

	int getResponseCode() throws IOException;

	void setRequestProperty(String key, String value);

	void setRequestMethod(String requestMethod) throws IOException;

	OutputStream openOutputStream() throws IOException;

	InputStream openInputStream() throws IOException;

	InputStream getErrorStream();

	String getHost();

	int getPort();

	String getPath();

	void setFixedLengthStreamingMode(int contentLength);
}
