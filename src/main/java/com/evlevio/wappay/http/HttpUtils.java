/*
 * Chooses the payment and payment-method endpoints for the current server environment and posts
 * form parameters to a URL, returning the reply body as text. urlIndex is static state shared by
 * the whole process and set through setUrlIndex. Both URL getters switch on it, then pass their
 * result through forEnvironment, which swaps in a local host when the index equals
 * LOCAL_URL_INDEX. postRequest sends only over Wi-Fi or mobile as reported by NetworkUtils and
 * builds a new SecureHttpClient per call. Every failure becomes the same fixed result JSON from
 * buildResultJson.
 */
package com.evlevio.wappay.http;

import android.content.Context;
import android.text.TextUtils;

import com.evlevio.wappay.util.DebugLog;

import java.io.IOException;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public final class HttpUtils {
	
    /**
     * 这里可以把urlIndex设置为其他，用以指定不同的服务器环境
     */
	private static int urlIndex = 0;

    /**
     * 本机环境的编号：地址换成本机的替身支付服务器，路径不变
     */
    public static final int LOCAL_URL_INDEX = 5;

    /**
     * There is no range check: any value other than 0 to 4 sends both getters to their default
     * branch.
     */
    public static void setUrlIndex(int index) {
        urlIndex = index;
    }

    /**
     * With urlIndex 5, the switch in each getter takes its default branch. Only that URL's path is
     * kept and re-rooted on the fixed local host and port, dropping the original scheme and host.
     * Any other index returns the URL unchanged.
     */
    private static String forEnvironment(String url) {
        return urlIndex == LOCAL_URL_INDEX ? "http://127.0.0.1:8091" + URI.create(url).getPath() : url;
    }

    public static String getPayUrl() {
        StringBuilder url = new StringBuilder();

        // Indices 0, 1 and any unlisted value give the same URL; 2, 3 and 4 each point to a
        // different internal host over plain HTTP.
        switch (urlIndex) {
            case 0:
                url.append("https://corporation.bestpay.com.cn/payment_plugin/bestpay/wapBankPay.do");
                break;

            case 1:
                url.append("https://corporation.bestpay.com.cn/payment_plugin/bestpay/wapBankPay.do");
                break;
                
            case 2:
                url.append("http://172.26.7.23:8091/payment_plugin/bestpay/wapBankPay.do");
                break;
                
            case 3:
                url.append("http://172.26.6.32:8091/payment_plugin/bestpay/wapBankPay.do");
                break;
            
           case 4:
                url.append("http://172.26.7.123:8091/payment_plugin/bestpay/wapBankPay.do");
                break;
            
            default:
                url.append("https://corporation.bestpay.com.cn/payment_plugin/bestpay/wapBankPay.do");
                break;
        }
        return forEnvironment(url.toString());
    }

    public static String getPayMethodsUrl() {
        StringBuilder url = new StringBuilder();

        // Same index mapping as getPayUrl, ending in the payment-methods path instead.
        switch (urlIndex) {
            case 0:
                url.append("https://corporation.bestpay.com.cn/payment_plugin/bestpay/getWapPayMethods.do");
                break;
            case 1:
                url.append("https://corporation.bestpay.com.cn/payment_plugin/bestpay/getWapPayMethods.do");
                break;
                
            case 2:
                url.append("http://172.26.7.23:8091/payment_plugin/bestpay/getWapPayMethods.do");
                break;
                
            case 3:
                url.append("http://172.26.6.32:8091/payment_plugin/bestpay/getWapPayMethods.do");
                break;
            
           case 4:
                url.append("http://172.26.7.123:8091/payment_plugin/bestpay/getWapPayMethods.do");
                break;
            
            default:
                url.append("https://corporation.bestpay.com.cn/payment_plugin/bestpay/getWapPayMethods.do");
                break;
        }
        return forEnvironment(url.toString());
    }

    /**
     * 生成结果json，结构是
     * 
     * { 
     *      "SUCCESS":"", 
     *      "ERRORCODE":"", 
     *      "ERRORMSG":"",
     *      }
     */
    private static String buildResultJson(String success, String errorcode, String errormsg) {
        // Values are appended without JSON escaping, so they must not contain quotes or
        // backslashes. Every caller here passes empty strings, giving
        // {"SUCCESS":"","ERRORCODE":"","ERRORMSG":""}.
        StringBuilder json = new StringBuilder();
        json.append("{\"SUCCESS\":\"").append(success).append("\",");
        json.append("\"ERRORCODE\":\"").append(errorcode).append("\",");
        json.append("\"ERRORMSG\":\"").append(errormsg).append("\"}");
        return json.toString();
    }

    /**
     * post方法，以json形式返回
     * 
     * @param url:请求地址
     * 
     * @param params:携带的参数
     * 
     * @return 返回json，结构是
     * 
     * { 
     *      "SUCCESS":"", 
     *      "ERRORCODE":"", 
     *      "ERRORMSG":"",
     *      }
     */
    public static String postRequest(String url, List<NameValuePair> params, Context cxt) {
        // Starts empty so the finally block can tell whether a non-empty reply was produced.
        String json = "";

        // Per NetworkUtils, 2 is Wi-Fi and 1 is mobile; no network (-1) or any other type (-2)
        // skips the request entirely.
        if ((NetworkUtils.getNetworkType(cxt) == 2) || (NetworkUtils.getNetworkType(cxt) == 1)) {
            try {
                DebugLog.logError("",url+","+params.toString());
                HttpPost post = new HttpPost(url);
                // A new client is built on every call, so no connection is reused between
                // requests.
                DefaultHttpClient httpClient = new SecureHttpClient(cxt);
                HttpParams hparams = httpClient.getParams();
                // The connect timeout is 60 000 ms and the read timeout is 50 000 ms.
                hparams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, new Integer(60*1000));
                hparams.setParameter(CoreConnectionPNames.SO_TIMEOUT, new Integer(50*1000));
                // Zero retries, so a failed request is reported once and never resent.
                httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
                // Asks the server for an uncompressed reply, so the body can be read directly as
                // text.
                post.setHeader("Accept-Encoding", "identity");
                // 设置参数
                UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
                post.setEntity(formEntity);
                	
                HttpHost proxy = null;
                	
                // A proxy is applied only on mobile; Wi-Fi connects directly. When the platform
                // reports no default proxy host, proxy stays null and the connection is direct.
                if (NetworkUtils.getNetworkType(cxt) == 1) {
                    String proxyHost = android.net.Proxy.getDefaultHost();
                    int proxyPort = android.net.Proxy.getDefaultPort();
                    if(proxyHost != null) {
                        proxy =  new HttpHost(proxyHost, proxyPort);
                    }
                }

                if(proxy != null) {
                    httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                }
                HttpResponse response = httpClient.execute(post);

                HttpEntity entityResponse = response.getEntity();
                // Any status other than 200 discards the body and yields the fixed result JSON.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    // EntityUtils.toString decodes with the charset the entity declares, falling
                    // back to ISO-8859-1 when none is given.
                    json = EntityUtils.toString(entityResponse);
                    httpClient.getConnectionManager().shutdown();
                }
                else {
                    json = buildResultJson("", "", "");
                }
            }
            catch (ClientProtocolException e) {
                json = buildResultJson("", "", "");
            }
            catch (IOException e) {
                e.printStackTrace();
                json = buildResultJson("", "", "");
            }
            catch (Exception e) {
                e.printStackTrace();
                json = buildResultJson("", "", "");
            }
            finally {
                // Also covers a 200 reply with an empty body, so the method never returns null or
                // an empty string.
                if (TextUtils.isEmpty(json)) {
                    json = buildResultJson("", "", "");
                }
            }
        }
        else {
            json = buildResultJson("", "", "");
        }
        return json;
    }

}
