package com.evlevio.wappay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.evlevio.wappay.bean.PostJsonBean;
import com.evlevio.wappay.http.HttpUtils;
import com.evlevio.wappay.util.KeyStoreLoader;
import com.evlevio.wappay.util.codec.Base64Decoder;
import com.evlevio.wappay.util.codec.Base64Encoder;
import com.evlevio.wappay.util.codec.CodecException;
import com.evlevio.wappay.util.codec.CodecStreamException;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.http.NameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayRequestTest {

	private static final String FAILED = "{\"SUCCESS\":\"\",\"ERRORCODE\":\"\",\"ERRORMSG\":\"\"}";

	@Before
	public void setUp() throws Exception {
		MerchantApp.prepare();
	}

	@Test
	public void payOpensTheBankPageAndAsksWhetherItWasPaid() throws Exception {
		PayActivity activity = MerchantApp.start(MerchantApp.order());
		shadowOf(activity.payWaysList).performItemClick(1);
		activity.findViewById(R.id.pay_button).performClick();
		MerchantApp.runTasks();

		assertEquals("ABC", activity.bankCode);
		Intent bankPage = shadowOf(activity).getNextStartedActivity();
		assertEquals(PayWebViewActivity.class.getName(), bankPage.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8091/bank/bankPage.do", bankPage.getStringExtra("url"));
		PostJsonBean postData = (PostJsonBean) bankPage.getSerializableExtra("postdata");
		assertEquals("ORDER20261212001", postData.getOrderId());
		assertEquals("1999", postData.getTxnAmt());
		assertEquals("提示: 您是否在浏览器完成了付款？", MerchantApp.shownDialog(activity, "tag_pay_finish"));

		MerchantApp.press(activity, "tag_pay_finish", R.id.positiveButton);
		assertTrue(activity.isFinishing());
		assertEquals(PayActivity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void bankPageShowsThePostedOrderOnceLoaded() {
		PostJsonBean postData = new PostJsonBean();
		postData.setOrderId("ORDER20261212001");
		postData.setTxnAmt("1999");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayWebViewActivity.class)
				.putExtra("url", "http://127.0.0.1:8091/bank/bankPage.do").putExtra("postdata", postData);
		PayWebViewActivity activity = Robolectric.buildActivity(PayWebViewActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, activity.loadingLayout.getVisibility());
		MerchantApp.runTasks();

		String page = shadowOf(activity.webView).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("<td>orderId</td><td>ORDER20261212001</td>"));
		assertTrue(page, page.contains("<td>txnAmt</td><td>1999</td>"));
		assertEquals(View.GONE, activity.webView.getVisibility());
		// A device reports data loaded without a base URL as about:blank; Robolectric's WebView passes
		// null, so the test makes the call that the device makes once the page is there.
		shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, "about:blank");
		assertEquals(View.GONE, activity.loadingLayout.getVisibility());
		assertEquals(View.VISIBLE, activity.webView.getVisibility());
	}

	@Test
	public void refusedOrUnverifiedAnswersShowTheirDialogs() throws Exception {
		// 商户给出的签名不是证书的密钥签的：替身服务器拒绝
		byte[] wrongSignature = new byte[256];
		PayActivity activity = MerchantApp.start(MerchantApp.order().putExtra("SIGNSTR", new Base64Encoder().encode(wrongSignature)));
		activity.findViewById(R.id.pay_button).performClick();
		MerchantApp.runTasks();
		assertEquals("提示: 签名验证失败1003", MerchantApp.shownDialog(activity, "tag_pay_again"));
		MerchantApp.press(activity, "tag_pay_again", R.id.negativeButton);
		assertTrue(activity.isFinishing());

		// 服务器的应答签名不符
		activity = MerchantApp.start(MerchantApp.order());
		String cert = activity.cert;
		new PayRequestTask(activity, null).onTaskFinished("{\"SUCCESS\":\"1\",\"BANKURL\":\"http://127.0.0.1:8091/bank/bankPage.do\","
				+ "\"JSONDATA\":\"{}\",\"CERT\":\"" + cert.replace("\n", "") + "\",\"SIGNSTR\":\"" + new Base64Encoder().encode(wrongSignature) + "\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("提示: 操作未成功，请重试。", MerchantApp.shownDialog(activity, "tag_pay_again"));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// 应答自带的证书不在密钥库里：签名虽与之相符，也不可信
		File otherStore = new File(System.getProperty("java.io.tmpdir"), "other-" + System.nanoTime() + ".p12");
		assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
				"-dname", "CN=other", "-alias", "other", "-keystore", otherStore.getPath(), "-storepass", "password").start().waitFor());
		KeyStore other = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(otherStore)) {
			other.load(in, "password".toCharArray());
		}
		otherStore.delete();
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign((PrivateKey) other.getKey("other", "password".toCharArray()));
		signer.update("BANKURL=http://127.0.0.1:8091/bank/bankPage.do&JSONDATA={}".getBytes("utf-8"));
		new PayRequestTask(activity, null).onTaskFinished("{\"SUCCESS\":\"1\",\"BANKURL\":\"http://127.0.0.1:8091/bank/bankPage.do\","
				+ "\"JSONDATA\":\"{}\",\"CERT\":\"" + java.util.Base64.getEncoder().encodeToString(other.getCertificate("other").getEncoded())
				+ "\",\"SIGNSTR\":\"" + java.util.Base64.getEncoder().encodeToString(signer.sign()) + "\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("提示: 操作未成功，请重试。", MerchantApp.shownDialog(activity, "tag_pay_again"));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// 没有银行地址：只关闭对话框
		new PayRequestTask(activity, null).onTaskFinished("{\"SUCCESS\":\"1\",\"BANKURL\":\"\",\"JSONDATA\":\"\",\"CERT\":\"\",\"SIGNSTR\":\"\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("提示: 该业务暂不支持当前支付方式！", MerchantApp.shownDialog(activity, "tag_pay"));
		MerchantApp.press(activity, "tag_pay", R.id.positiveButton);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void base64RoundTripsAcrossALineBreakAndRejectsBadText() throws Exception {
		byte[] data = new byte[58];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i * 37);
		}
		String text = new Base64Encoder().encode(data);
		assertEquals(76, text.indexOf('\n'));
		assertEquals(java.util.Base64.getEncoder().encodeToString(data), text.replace("\n", ""));
		assertArrayEquals(data, new Base64Decoder().decode(text));

		try {
			new Base64Decoder().decode("QUJ$");
			fail();
		} catch (CodecException expected) {
		}
		try {
			new Base64Decoder().decode("QUJDRA");
			fail();
		} catch (CodecStreamException expected) {
		}
	}

	@Test
	public void onAMobileNetworkHttpsGoesThroughTheSystemProxyInATunnel() throws Exception {
		MerchantApp.useNetwork(ConnectivityManager.TYPE_MOBILE, "MOBILE");
		ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		CompletableFuture<String> asked = CompletableFuture.supplyAsync(() -> {
			try (Socket connection = proxy.accept()) {
				return new BufferedReader(new InputStreamReader(connection.getInputStream())).readLine();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
		try {
			String url = HttpUtils.getPayUrl().replace("http:", "https:");
			assertEquals(FAILED, HttpUtils.postRequest(url, new ArrayList<NameValuePair>(), RuntimeEnvironment.getApplication()));
			assertEquals("CONNECT 127.0.0.1:8091 HTTP/1.1", asked.get());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			proxy.close();
		}
	}

	@Test
	public void httpsToAServerWithASelfSignedCertificateIsRefused() throws Exception {
		KeyStore keyStore = KeyStoreLoader.loadKeyStore(RuntimeEnvironment.getApplication(), "KEYSTORE_PASSWORD");
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, "KEYSTORE_PASSWORD".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("{}".getBytes());
			exchange.close();
		});
		server.start();
		try {
			String url = "https://127.0.0.1:" + server.getAddress().getPort() + "/getWapPayMethods.do";
			assertEquals(FAILED, HttpUtils.postRequest(url, new ArrayList<NameValuePair>(), RuntimeEnvironment.getApplication()));
		} finally {
			server.stop(0);
		}
	}
}
