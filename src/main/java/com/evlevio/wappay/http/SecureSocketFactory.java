/*
 * Supplies TLS sockets to the Apache HTTP client from its own SSLContext. That context's only
 * trust manager is a SystemTrustManager, so server chains are judged by the platform's default
 * trust store. The truststore passed to the constructor goes only to the superclass; the
 * createSocket methods here never use it. Layered sockets have their host name checked by the
 * superclass's hostname verifier before they are returned.
 */
package com.evlevio.wappay.http;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

@SuppressWarnings("deprecation")
public final class SecureSocketFactory  extends SSLSocketFactory{
	SSLContext sslContext;
	final SecureHttpClient client;
	
	@SuppressWarnings("deprecation")
	public SecureSocketFactory(SecureHttpClient client,KeyStore truststore) throws KeyManagementException, KeyStoreException,
			NoSuchAlgorithmException, UnrecoverableKeyException {
		super(truststore);
		
		sslContext = SSLContext.getInstance("TLS");
		this.client = client;
        try {
            // Null key managers mean no client certificate is offered. Any init failure is
            // rethrown as an unchecked AssertionError instead of as one of the declared checked
            // exceptions.
            sslContext.init(null, new TrustManager[]{new SystemTrustManager(client)}, new SecureRandom());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
	}
	
	@Override
	public final Socket createSocket() throws IOException {
		// Returns an unconnected socket made by this factory's own context, not the superclass's.
		return sslContext.getSocketFactory().createSocket();
	}
	
	@Override
	public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		// verify throws an IOException when the certificate does not match host, so a socket for
		// the wrong host is never returned.
		getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
		return sslSocket;
	}

}
