/*
 * Wraps the platform's default X509 trust manager and forwards client checks, server checks and
 * the accepted-issuer list to it unchanged. The delegate is looked up once in the constructor and
 * kept for the object's lifetime. SecureSocketFactory installs an instance as the only trust
 * manager of its TLS context.
 */
package com.evlevio.wappay.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class SystemTrustManager implements X509TrustManager {
	SecureHttpClient client;
	// certificate checks are delegated to the platform's default trust store
	private final X509TrustManager systemTrustManager;
	
	SystemTrustManager(SecureHttpClient client) throws GeneralSecurityException {
		this.client=client;
		this.systemTrustManager = findSystemTrustManager();
	}

	/**
	 * Initializing the factory with a null KeyStore makes it load the platform's default trust
	 * store; the first X509TrustManager it offers is the one used.
	 */
	private static X509TrustManager findSystemTrustManager() throws GeneralSecurityException {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		for (TrustManager manager : factory.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				return (X509TrustManager) manager;
			}
		}
		// Thrown when the platform offers no X509 manager. This fails the constructor, and through
		// SecureSocketFactory it surfaces as an AssertionError.
		throw new GeneralSecurityException("No X509TrustManager available");
	}
	
    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    	systemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    	// A chain the platform does not trust makes this throw CertificateException, which aborts
    	// the TLS handshake.
    	systemTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
    	return systemTrustManager.getAcceptedIssuers();
    }
}
