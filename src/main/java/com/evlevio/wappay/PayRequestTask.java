/*
 * Sends a pay request on a background thread and handles the reply on the UI thread. payRequest
 * signs the order fields held on PayActivity with SHA1withRSA using the "server" key from the
 * loaded keystore. It caches the Base64 signature in payActivity.signStr and posts the fields with
 * that signature to the pay URL. onTaskFinished parses the JSON reply and checks the returned
 * BANKURL and JSONDATA against the returned certificate. That certificate must also already be in
 * the keystore; only then is PayWebViewActivity opened with the bank URL and form data.
 */
package com.evlevio.wappay;

import android.content.Intent;

import com.evlevio.wappay.bean.PostJsonBean;
import com.evlevio.wappay.context.ContextHolder;
import com.evlevio.wappay.dialog.AlertDialogFragment;
import com.evlevio.wappay.http.HttpUtils;
import com.evlevio.wappay.task.ProgressTask;
import com.evlevio.wappay.util.DebugLog;
import com.evlevio.wappay.util.KeyStoreLoader;
import com.evlevio.wappay.util.codec.Base64Decoder;
import com.evlevio.wappay.util.codec.Base64Encoder;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 支付请求
 */
final class PayRequestTask extends ProgressTask {

	/**
	 * Source of every order field and of the cached signature, and the context used to show
	 * dialogs and start the web view.
	 */
	final PayActivity payActivity;

	public PayRequestTask(PayActivity payActivity, String message) {
		super(payActivity, message);
		this.payActivity = payActivity;
	}

	/**
	 * Returns the raw server reply, or null when signing throws; in onTaskFinished a null reply
	 * fails to parse, so its catch shows the retry-tagged dialog.
	 */
	private String payRequest() {
		ContextHolder contextHolder = new ContextHolder(payActivity);
		
		// Signs only when no signature is cached, so a retry reuses signStr; if the order fields
		// change, signStr has to be cleared first or the old signature goes out with the new
		// fields.
		if (payActivity.signStr == null || "".equals(payActivity.signStr)) {
			try {
				
				String contentStr = "";
				contentStr += payActivity.merchantCode;
				contentStr += "&PLATCODE=" + payActivity.platCode;
				contentStr += "&ORDERID=" + payActivity.orderNumber;
				contentStr += "&ORDERAMOUNT=" + payActivity.orderBalance;
				contentStr += "&SYNNOTICEURL=" + payActivity.synNoticeUrl;
				contentStr += "&ASYNNOTICEURL=" + payActivity.asyncNoticeUrl;
				contentStr += "&BANKCODE=" + payActivity.bankCode;
				contentStr += "&COMMENT1=" + payActivity.comment1;
				contentStr += "&COMMENT2=" + payActivity.comment2;
				
				// 签名
				Signature signature = Signature.getInstance("SHA1withRSA");
				// The same keystore supplies the signing key here and, in onTaskFinished, the list
				// of accepted reply certificates.
				KeyStore ks = KeyStoreLoader.loadKeyStore(payActivity, "KEYSTORE_PASSWORD");
				PrivateKey priK = (PrivateKey) ks.getKey("server", "KEYSTORE_PASSWORD".toCharArray());
				signature.initSign(priK);
				// The string is signed as UTF-8 bytes, so any change to the field order or
				// separators above gives a different signature.
				signature.update(contentStr.getBytes("utf-8"));
				byte[] signaturebs = signature.sign();
				
				// 得到签名字段
				payActivity.signStr = new Base64Encoder().encode(signaturebs);
				// Removes line breaks and tabs the encoder may add, so the signature travels as
				// one unbroken form value.
				payActivity.signStr = payActivity.signStr.replaceAll("\n", "");
				payActivity.signStr = payActivity.signStr.replaceAll("\r", "");
				payActivity.signStr = payActivity.signStr.replaceAll("\t", "");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		
		// 支付请求
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("MERCHATCODE", payActivity.merchantCode)); // 商户代码
		params.add(new BasicNameValuePair("PLATCODE", payActivity.platCode)); // 平台代码
		params.add(new BasicNameValuePair("ORDERID", payActivity.orderNumber)); // 定单号
		params.add(new BasicNameValuePair("ORDERAMOUNT", payActivity.orderBalance)); // 商品总价格
		params.add(new BasicNameValuePair("BANKCODE", payActivity.bankCode)); // 支付方式
		params.add(new BasicNameValuePair("SYNNOTICEURL", payActivity.synNoticeUrl)); // 同步通知地址
		params.add(new BasicNameValuePair("ASYNNOTICEURL", payActivity.asyncNoticeUrl)); // 异步通知地址
		params.add(new BasicNameValuePair("COMMENT1", payActivity.comment1)); // 备注1
		params.add(new BasicNameValuePair("COMMENT2", payActivity.comment2)); // 备注2
		params.add(new BasicNameValuePair("CERT", payActivity.cert)); // 证书
		params.add(new BasicNameValuePair("SIGNSTR", payActivity.signStr)); // 签名字段
		
		// The reply text becomes doInBackground's result.
		return HttpUtils.postRequest(HttpUtils.getPayUrl(), params, contextHolder.context);
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return payRequest();
	}
	
	@Override
	protected void onTaskFinished(String result) {
		super.onTaskFinished(result);
		// The reply is logged before any parsing, so null is logged as an empty string.
		DebugLog.logError("", result == null ? "" : result);

		try {
			JSONObject jsonObject = new JSONObject(result);
			// getString throws when SUCCESS is absent, which lands in the catch below; any value
			// other than "1" takes the failure branch.
			String success = jsonObject.getString("SUCCESS");
			
			if (success != null && success.equals("1")) { // 请求成功
				final String bankurl = jsonObject.getString("BANKURL");
				final String cert = jsonObject.getString("CERT");
				final String signStr = jsonObject.getString("SIGNSTR");
				final String jsondata = jsonObject.getString("JSONDATA");

				// A success without a bank URL means no usable channel, so only an OK dialog is
				// shown and nothing is opened.
				if (bankurl == null || "".equals(bankurl)) {
					AlertDialogFragment.newInstance("", "该业务暂不支持当前支付方式！", payActivity.getString(android.R.string.ok), "").show(payActivity.getSupportFragmentManager(), "tag_pay");
					return;
				}
				
				// 验签证
				String contentStr = "BANKURL=" + bankurl + "&JSONDATA="
						+ jsondata;
				Signature signature = Signature.getInstance("SHA1withRSA");
				CertificateFactory certificatefactory = CertificateFactory
						.getInstance("X.509");
				// CERT is Base64 text; its decoded bytes are parsed as an X.509 certificate whose
				// public key checks the signature.
				X509Certificate x509Certificate = (X509Certificate) certificatefactory
						.generateCertificate(new ByteArrayInputStream(
								new Base64Decoder().decode(cert)));
				signature.initVerify(x509Certificate);
				signature.update(contentStr.getBytes("utf-8"));
				byte[] signaturebs = new Base64Decoder().decode(signStr);
				
				// 证书须是 assets 密钥库中已有的，应答自带的证书不足为信
				if (KeyStoreLoader.loadKeyStore(payActivity, "KEYSTORE_PASSWORD").getCertificateAlias(x509Certificate) != null
						&& signature.verify(signaturebs)) {
					// JSONDATA is parsed into the form bean only after both checks pass;
					// PostFormTask turns this bean type into form fields.
					Gson gson = new Gson();
					PostJsonBean jsonpostdata = gson.fromJson(jsondata, PostJsonBean.class);
					Intent intent = new Intent(payActivity, PayWebViewActivity.class);
					intent.putExtra("url", bankurl);
					intent.putExtra("postdata", jsonpostdata);
					payActivity.startActivity(intent);
					
					// Shown right after the web view is started, so the user can confirm the
					// payment when they come back.
					AlertDialogFragment.newInstance("", "您是否在浏览器完成了付款？", payActivity.getString(android.R.string.ok), payActivity.getString(android.R.string.cancel)).show(payActivity.getSupportFragmentManager(), "tag_pay_finish");
				} else {
					AlertDialogFragment.newInstance("", "", payActivity.getString(android.R.string.ok), payActivity.getString(android.R.string.cancel)).show(payActivity.getSupportFragmentManager(), "tag_pay_again");
				}
			} else { // 请求失败
				// A missing ERRORCODE or ERRORMSG throws and falls to the generic dialog in the
				// catch.
				String errorCode = jsonObject.getString("ERRORCODE");
				String errorMsg = jsonObject.getString("ERRORMSG");
				if (!"".equalsIgnoreCase(errorCode) && !"".equalsIgnoreCase(errorCode)) {
					AlertDialogFragment.newInstance("", errorMsg + "" + errorCode + "", payActivity.getString(android.R.string.ok), payActivity.getString(android.R.string.cancel)).show(payActivity.getSupportFragmentManager(), "tag_pay_again");
				} else {
					AlertDialogFragment.newInstance("", errorMsg + "" + errorCode + "", payActivity.getString(android.R.string.ok), "").show(payActivity.getSupportFragmentManager(), "tag_pay");
				}
			}
		} catch (Exception e) {
			// Any exception ends here with the retry-tagged dialog: bad JSON, a null reply, an
			// unreadable certificate or a keystore that fails to load.
			AlertDialogFragment.newInstance("", "返回数据有误！", payActivity.getString(android.R.string.ok), payActivity.getString(android.R.string.cancel)).show(payActivity.getSupportFragmentManager(), "tag_pay_again");
		}
	}
}
