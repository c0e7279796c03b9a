/*
 * Fetches the payment methods for the platform and merchant codes on PayActivity, then fills
 * payActivity.payWays and its list view on the UI thread. Each JSON entry becomes a PayWayBean,
 * with defaults for missing keys. The list is sorted by the beans' natural order and one entry is
 * marked selected. The list view is hidden when only one method exists. Server errors and
 * unreadable replies show tagged dialogs instead.
 */
package com.evlevio.wappay;

import android.view.View;

import com.evlevio.wappay.adapter.PayWayAdapter;
import com.evlevio.wappay.bean.PayWayBean;
import com.evlevio.wappay.context.ContextHolder;
import com.evlevio.wappay.dialog.AlertDialogFragment;
import com.evlevio.wappay.http.HttpUtils;
import com.evlevio.wappay.task.ProgressTask;
import com.evlevio.wappay.util.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式
 */
final class PayWaysTask extends ProgressTask {

	/**
	 * Supplies the request codes, and receives the parsed methods, the adapter and the list
	 * visibility.
	 */
	final PayActivity payActivity;

	public PayWaysTask(PayActivity payActivity, String message) {
		super(payActivity, message);
		this.payActivity = payActivity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		ContextHolder contextHolder = new ContextHolder(payActivity);
		
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("PLATCODE", payActivity.platCode));
		postParams.add(new BasicNameValuePair("MERCHATCODE", payActivity.merchantCode));
		// The raw reply text becomes the task result that onTaskFinished parses.
		return HttpUtils.postRequest(HttpUtils.getPayMethodsUrl(), postParams, contextHolder.context);
	}

	@Override
	protected void onTaskFinished(String result) {
		super.onTaskFinished(result);
		DebugLog.logError("", result == null ? "" : result);
		
		try {
			JSONObject jsonObject = new JSONObject(result);
			// getString throws when SUCCESS is missing; any value but "1" goes to the error
			// branch.
			String success = jsonObject.getString("SUCCESS");
			if (success != null && success.equals("1")) {
				// getString returns the value as text whether the server sent an array or a
				// string, and that text is parsed as an array below.
				String payMethod = jsonObject.getString("PAYMETHODS");
				
				if (payMethod == null || payMethod.equals("")) {
					AlertDialogFragment.newInstance("", "该业务暂不支持当前支付方式！", payActivity.getString(android.R.string.ok), "").show(payActivity.getSupportFragmentManager(), "tag_no_ways");
					return;
				}
				
				// Throws JSONException when the text is not a JSON array, which the catch below
				// handles.
				JSONArray msgArray = new JSONArray(payMethod);
				
				if (msgArray.length() > 0) {
					// A new list replaces any earlier one, so a repeated fetch does not add
					// duplicates.
					payActivity.payWays = new ArrayList<PayWayBean>();
					for (int i = 0; i < msgArray.length(); i++) {
						JSONObject msgObj = msgArray.getJSONObject(i);
						PayWayBean payMethodBean = new PayWayBean();
						
						// When a key is absent, privId falls back to "-1", showSeq to
						// Integer.MAX_VALUE and the other fields to empty strings.
						String privId = "-1";
						String privCode = "";
						String privName = "";
						String privType = "";
						String parentPriv = "";
						int showSeq = Integer.MAX_VALUE;
						String appName = "";
						String remark = "";
						String createTime = "";
						String updateTime = "";
						String isValid = "";
						String parentPrivName = "";
						String isTransactionType = "";
						String privPath = "";
						String isDefault = "";
						
						if (msgObj.has("privId"))
							privId = msgObj.getString("privId");
						if (msgObj.has("privCode"))
							privCode = msgObj.getString("privCode");
						if (msgObj.has("privName"))
							privName = msgObj.getString("privName");
						if (msgObj.has("privType"))
							privType = msgObj.getString("privType");
						if (msgObj.has("parentPriv"))
							parentPriv = msgObj.getString("parentPriv");
						// getInt also accepts a numeric string such as "3" and throws
						// JSONException for anything else, which aborts the whole list.
						if (msgObj.has("showSeq"))
							showSeq = msgObj.getInt("showSeq");
						if (msgObj.has("appName"))
							appName = msgObj.getString("appName");
						if (msgObj.has("remark"))
							remark = msgObj.getString("remark");
						if (msgObj.has("createTime"))
							createTime = msgObj.getString("createTime");
						if (msgObj.has("updateTime"))
							updateTime = msgObj.getString("updateTime");
						// Both the camel-case and the lower-case key are accepted; the camel-case
						// one wins when both are present.
						if (msgObj.has("isValid")) {
							isValid = msgObj.getString("isValid");
						} else if (msgObj.has("isvalid")) {
							isValid = msgObj.getString("isvalid");
						}
						if (msgObj.has("parentPrivName"))
							parentPrivName = msgObj.getString("parentPrivName");
						if (msgObj.has("isTransactionType"))
							isTransactionType = msgObj.getString("isTransactionType");
						if (msgObj.has("privPath"))
							privPath = msgObj.getString("privPath");
						if (msgObj.has("isDefault")) {
							isDefault = msgObj.getString("isDefault");
						} else if (msgObj.has("isdefault")) {
							isDefault = msgObj.getString("isdefault");
						}
						
						payMethodBean.setPrivId(privId);
						payMethodBean.setPrivCode(privCode);
						payMethodBean.setPrivName(privName);
						payMethodBean.setPrivType(privType);
						payMethodBean.setParentPriv(parentPriv);
						payMethodBean.setShowSeq(showSeq);
						payMethodBean.setAppName(appName);
						payMethodBean.setRemark(remark);
						payMethodBean.setCreateTime(createTime);
						payMethodBean.setUpdateTime(updateTime);
						payMethodBean.setIsValid(isValid);
						payMethodBean.setParentPrivName(parentPrivName);
						payMethodBean.setIsTransactionType(isTransactionType);
						payMethodBean.setPrivPath(privPath);
						payMethodBean.setIsDefault(isDefault);
						payActivity.payWays.add(payMethodBean);
					}
					
					// Sorts by PayWayBean's natural ordering; a single item needs no sort.
					if (payActivity.payWays.size() > 1) {
						Collections.sort(payActivity.payWays);
					}
					
					// Marks at most one bean, the first one in sorted order that passes the test,
					// then stops.
					for (int i = 0; i < payActivity.payWays.size(); i++) {
						PayWayBean payMethodBean = payActivity.payWays.get(i);
						if (payMethodBean.getIsDefault().equalsIgnoreCase("")) {
							payMethodBean.setSelected(true);
							break;
						}
					}
					
					// 如果没有默认选项，那么默认选中第一项
					boolean isNeedSetAll = true;
					for (int i = 0; i < payActivity.payWays.size(); i++) {
						if (payActivity.payWays.get(i).isSelected()) {
							isNeedSetAll = false;
							break;
						}
					}
					// If nothing was marked, the first bean is selected; index 0 exists because
					// the array length was checked above.
					if (isNeedSetAll) {
						payActivity.payWays.get(0).setSelected(true);
					}

					// With one method there is nothing to choose, so the list is hidden and that
					// bean stays selected.
					if (payActivity.payWays.size() == 1) {
						payActivity.payWaysList.setVisibility(View.GONE);
					} else {
						payActivity.payWaysList.setVisibility(View.VISIBLE);
						
						payActivity.waysAdapter = new PayWayAdapter(payActivity, payActivity.payWays);
						payActivity.payWaysList.setAdapter(payActivity.waysAdapter);
						// Called after setAdapter so it works on the new adapter's items.
						PayActivity.fitListViewHeight(payActivity.payWaysList);
					}

				} else {
					// An empty array is handled like a missing PAYMETHODS value.
					AlertDialogFragment.newInstance("", "该业务暂不支持当前支付方式！", payActivity.getString(android.R.string.ok), "").show(payActivity.getSupportFragmentManager(), "tag_no_ways");
				}
			} else { // success返回不是1
				String errorCode = jsonObject.getString("ERRORCODE");
				String errorMsg = jsonObject.getString("ERRORMSG");
				// A missing ERRORCODE or ERRORMSG throws into the catch below.
				AlertDialogFragment.newInstance("", errorMsg + "" + errorCode + "", payActivity.getString(android.R.string.ok), payActivity.getString(android.R.string.cancel)).show(payActivity.getSupportFragmentManager(), "tag_pay_ways_again");
			}
		} catch (JSONException e) {
			// Malformed JSON anywhere above, including in a single entry, shows this retry-tagged
			// dialog.
			AlertDialogFragment.newInstance("", "返回数据有误！", payActivity.getString(android.R.string.ok), payActivity.getString(android.R.string.cancel)).show(payActivity.getSupportFragmentManager(), "tag_pay_ways_again");
		}
	}
}
