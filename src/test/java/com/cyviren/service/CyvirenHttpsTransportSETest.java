/*
 * Tests the SOAP HTTPS transport against a local HTTPS server that requires a client certificate.
 * One PKCS12 store, generated with the JDK's keytool, gives the server its key, the server's trust
 * store and the client's key, so only that store's certificate is accepted. The handler echoes the
 * request body with an "echo:" prefix and records the client's principal in peer. The tests check
 * that a call with the right store and password succeeds, and that with no store, a wrong password
 * or a different store the handshake fails; a missing file gives no connection.
 */
package com.cyviren.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.ksoap2.transport.ServiceConnection;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CyvirenHttpsTransportSETest {
	/**
	 * Used both as the store password and, since keytool is given only -storepass for a PKCS12
	 * store, as the key's password.
	 */
	private static final String PASSWORD = "<KEY_PASSWORD>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File p12;
	private HttpsServer server;
	private String url;
	/**
	 * Written by the server's handler thread and read by the test thread, hence volatile.
	 */
	private volatile String peer;

	@Before
	public void startServer() throws Exception {
		p12 = keyStore("client.p12", PASSWORD);

		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(p12)) {
			ks.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD.toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Trusting the same self-signed store means the server accepts only a client that presents
		// this store's certificate.
		tmf.init(ks);
		SSLContext ssl = SSLContext.getInstance("TLS");
		// A null random source makes the context use its default one.
		ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

		// Port 0 lets the system choose a free port, which the test reads back into url.
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl) {
			@Override
			public void configure(HttpsParameters params) {
				SSLParameters p = getSSLContext().getDefaultSSLParameters();
				// Requires a client certificate, so a handshake without one fails.
				p.setNeedClientAuth(true);
				params.setSSLParameters(p);
			}
		});
		server.createContext("/soap", exchange -> {
			// Records the subject of the certificate the client presented, for the check in the
			// first test.
			peer = ((HttpsExchange) exchange).getSSLSession().getPeerPrincipal().getName();
			byte[] body = ("echo:" + new String(exchange.getRequestBody().readAllBytes(),
					StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		url = "https://127.0.0.1:" + server.getAddress().getPort() + "/soap";
	}

	/**
	 * Generates a fresh RSA key pair with subject CN=soap-test under alias "soap" in a new PKCS12
	 * file.
	 */
	private File keyStore(String name, String password) throws Exception {
		File file = new File(tmp.getRoot(), name);
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
				"-genkeypair", "-alias", "soap", "-keyalg", "RSA", "-dname", "CN=soap-test",
				"-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", password)
				.redirectErrorStream(true).start();
		// keytool's merged output is drained so the process cannot block on a full pipe before
		// exiting.
		keytool.getInputStream().readAllBytes();
		// A non-zero exit means no usable store was made.
		assertEquals(0, keytool.waitFor());
		return file;
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void soapCallWithClientKey() throws Exception {
		// Loads the client key from the generated store with its password, then sends a POST
		// through the transport's connection.
		CyvirenHttpsTransportSE transport = new CyvirenHttpsTransportSE(url);
		transport.initCertificate(p12.getPath(), PASSWORD);
		ServiceConnection conn = transport.getServiceConnection();
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "text/xml");
		conn.connect();
		try (OutputStream out = conn.openOutputStream()) {
			out.write("<env/>".getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, conn.getResponseCode());
		try (InputStream in = conn.openInputStream()) {
			assertEquals("echo:<env/>", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		// The server saw the client certificate from the store.
		assertEquals("CN=soap-test", peer);
		transport.disconnect();
	}

	@Test
	public void noStoreOrMissingStore() throws Exception {
		CyvirenHttpsTransportSE transport = new CyvirenHttpsTransportSE(url);
		// With no store the connection has no client key, so the server's required client
		// authentication fails the handshake.
		transport.initCertificate((String) null, null);
		ServiceConnection conn = transport.getServiceConnection();
		assertThrows(SSLHandshakeException.class, conn::getResponseCode);

		CyvirenHttpsTransportSE missing = new CyvirenHttpsTransportSE(url);
		missing.initCertificate(new File(tmp.getRoot(), "none.p12").getPath(), PASSWORD);
		// A path with no file yields no connection at all.
		assertNull(missing.getServiceConnection());

		// A wrong store password, or a key that the fixed password does not open, leaves the
		// connection without client keys.
		CyvirenHttpsTransportSE wrongPassword = new CyvirenHttpsTransportSE(url);
		wrongPassword.initCertificate(p12.getPath(), "wrong");
		assertThrows(SSLHandshakeException.class, wrongPassword.getServiceConnection()::getResponseCode);
		CyvirenHttpsTransportSE otherKey = new CyvirenHttpsTransportSE(url);
		// The other store's certificate is also absent from the server's trust store, which holds
		// only the first store.
		otherKey.initCertificate(keyStore("other.p12", "other-password").getPath(), "other-password");
		assertThrows(SSLHandshakeException.class, otherKey.getServiceConnection()::getResponseCode);
	}
}
