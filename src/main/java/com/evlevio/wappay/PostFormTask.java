/*
 * Posts the bank form fields from a PostJsonBean to a URL in the background and loads the returned
 * HTML into the activity's web view. doInBackground expects the URL in params[0] and the bean in
 * params[1]. It sends them URL-encoded through SecureHttpClient and returns the body, or an empty
 * string on failure. onPostExecute renders a non-empty body on the UI thread.
 */
package com.evlevio.wappay;

import android.os.AsyncTask;

import com.evlevio.wappay.bean.PostJsonBean;
import com.evlevio.wappay.http.SecureHttpClient;
import com.evlevio.wappay.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.message.BasicNameValuePair;

final class PostFormTask extends AsyncTask {

	PayWebViewActivity activity;
	
	PostFormTask(PayWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// params must hold the URL first and the bean second; fewer items or the wrong type throws
		// here, before the try.
		String url = params[0].toString();
		PostJsonBean jsonBean = (PostJsonBean) params[1];

		String returnStr = "";
		try {
			// Each bean getter becomes one form field, and UrlEncodedFormEntity encodes them with
			// HttpClient's default charset, ISO-8859-1.
			List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("txnType", jsonBean.getTxnType()));
			paramsList.add(new BasicNameValuePair("frontUrl", jsonBean.getFrontUrl()));
			paramsList.add(new BasicNameValuePair("currencyCode", jsonBean.getCurrencyCode()));
			paramsList.add(new BasicNameValuePair("channelType", jsonBean.getChannelType()));
			paramsList.add(new BasicNameValuePair("merId", jsonBean.getMerId()));
			paramsList.add(new BasicNameValuePair("txnSubType", jsonBean.getTxnSubType()));
			paramsList.add(new BasicNameValuePair("txnAmt", jsonBean.getTxnAmt()));
			paramsList.add(new BasicNameValuePair("version", jsonBean.getVersion()));
			paramsList.add(new BasicNameValuePair("signMethod", jsonBean.getSignMethod()));
			paramsList.add(new BasicNameValuePair("backUrl", jsonBean.getBackUrl()));
			paramsList.add(new BasicNameValuePair("certId", jsonBean.getCertId()));
			paramsList.add(new BasicNameValuePair("encoding", jsonBean.getEncoding()));
			paramsList.add(new BasicNameValuePair("reqReserved", jsonBean.getReqReserved()));
			paramsList.add(new BasicNameValuePair("bizType", jsonBean.getBizType()));
			paramsList.add(new BasicNameValuePair("signature", jsonBean.getSignature()));
			paramsList.add(new BasicNameValuePair("orderId", jsonBean.getOrderId()));
			paramsList.add(new BasicNameValuePair("txnTime", jsonBean.getTxnTime()));
			paramsList.add(new BasicNameValuePair("accessType", jsonBean.getAccessType()));
			
			HttpClient httpClient = new SecureHttpClient(activity);
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(paramsList));
			HttpResponse response = httpClient.execute(httpPost);
			// Only a 200 reply is read; BasicResponseHandler returns its body as text.
			if (response.getStatusLine().getStatusCode() == 200) {
				BasicResponseHandler responseHandler = new BasicResponseHandler();
				returnStr = responseHandler.handleResponse(response);
				httpClient.getConnectionManager().shutdown();
			} else {
				// Any other status closes the activity and returns an empty result.
				activity.finish();
				returnStr = "";
			}
		} catch (Exception e) {
			// Any exception also closes the activity, and returnStr stays empty.
			activity.finish();
		}

		return returnStr;
	}

	@Override
	protected void onPostExecute(Object result) {
		String pageData = (String) result;
		DebugLog.logError("", pageData);

		// An empty result from a failed post leaves the web view unchanged.
		if (pageData != null && !"".equals(pageData)) {
			// The HTML is loaded with a null base URL, so the page opens as about:blank and
			// relative links in it do not resolve to the bank's host.
			activity.webView.loadDataWithBaseURL(null, pageData, "text/html", "utf-8", null);
		}

		super.onPostExecute(pageData);
	}
}
