/*
 * Opens a PKCS12 key store from a fixed app asset file using the given password. Failures while
 * loading are rethrown as GeneralSecurityException, and the asset stream is closed in every case.
 */
package com.evlevio.wappay.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

public final class KeyStoreLoader {
	public static KeyStore loadKeyStore(Context context, String pwd) throws IOException,
			GeneralSecurityException {
		KeyStore localKeyStore = KeyStore.getInstance("PKCS12");
		// If the asset cannot be opened, that IOException goes straight to the caller; a null pwd
		// throws NullPointerException on the next line.
		InputStream localInputStream = context.getResources().getAssets().open("server_server.pfx");
		try {
			localKeyStore.load(localInputStream, pwd.toCharArray());
		} catch (IOException e) {
			e.printStackTrace();
			// The caught IOException is not attached as the cause, so the caller sees only this
			// message.
			throw new GeneralSecurityException("获取证书异常");
		} finally {
			try {
				localInputStream.close();
			} catch (IOException e) {
				throw new GeneralSecurityException("获取证书异常");
			}
		}
		return localKeyStore;
	}
}
