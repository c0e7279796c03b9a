package com.evlevio.wappay.http;

import android.content.Context;

import java.security.KeyStore;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;

/**
 * http 用普通连接，https 用 SecureSocketFactory：证书由 SystemTrustManager 按系统的信任库校验
 */
@SuppressWarnings("deprecation")
public final class SecureHttpClient extends DefaultHttpClient {

	public SecureHttpClient(Context context) {
	}

	@Override
	protected ClientConnectionManager createClientConnectionManager() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);
			registry.register(new Scheme("https", new SecureSocketFactory(this, trustStore), 443));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return new SingleClientConnManager(getParams(), registry);
	}
}
