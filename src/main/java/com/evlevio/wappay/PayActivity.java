package com.evlevio.wappay;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evlevio.wappay.adapter.PayWayAdapter;
import com.evlevio.wappay.bean.PayWayBean;

import java.util.ArrayList;

/**
 * 支付页面：商户应用带着订单启动它
 */
public final class PayActivity extends FragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	String merchantCode; // 商户代码
	String platCode; // 平台代码
	String orderNumber; // 定单号
	String orderBalance; // 商品总价格
	String synNoticeUrl; // 同步通知地址
	String asyncNoticeUrl; // 异步通知地址
	String bankCode = ""; // 支付方式
	String comment1; // 备注1
	String comment2; // 备注2
	String cert; // 证书
	String signStr; // 签名字段

	ArrayList<PayWayBean> payWays;
	ListView payWaysList;
	PayWayAdapter waysAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);

		merchantCode = extra("MERCHATCODE");
		platCode = extra("PLATCODE");
		orderNumber = extra("ORDERID");
		orderBalance = extra("ORDERAMOUNT");
		synNoticeUrl = extra("SYNNOTICEURL");
		asyncNoticeUrl = extra("ASYNNOTICEURL");
		comment1 = extra("COMMENT1");
		comment2 = extra("COMMENT2");
		cert = extra("CERT");
		signStr = extra("SIGNSTR");

		payWaysList = (ListView) findViewById(R.id.pay_ways_list);
		payWaysList.setOnItemClickListener(this);
		findViewById(R.id.pay_button).setOnClickListener(this);

		requestPayWays();
	}

	/** 商户没有给出的字段按空字符串处理 */
	private String extra(String name) {
		String value = getIntent().getStringExtra(name);
		return value == null ? "" : value;
	}

	private void requestPayWays() {
		new PayWaysTask(this, getString(R.string.pay_ways_progress)).execute();
	}

	private void requestPay() {
		for (PayWayBean payWay : payWays) {
			if (payWay.isSelected()) {
				bankCode = payWay.getPrivCode();
			}
		}
		// 签名包含支付方式：商户没有自己签名时，每次请求都按当前支付方式重新签名
		signStr = extra("SIGNSTR");
		new PayRequestTask(this, getString(R.string.pay_progress)).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		for (int i = 0; i < payWays.size(); i++) {
			payWays.get(i).setSelected(i == position);
		}
		waysAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		requestPay();
	}

	/** 列表高度设为全部条目的高度之和 */
	static void fitListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	public void dismissDialog(String tag) {
		DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/** 对话框的确定按钮 */
	public void onDialogAction(String tag) {
		if ("tag_pay_ways_again".equals(tag)) {
			requestPayWays();
		} else if ("tag_pay_again".equals(tag)) {
			requestPay();
		} else if ("tag_pay_finish".equals(tag)) {
			setResult(RESULT_OK);
			finish();
		} else if ("tag_no_ways".equals(tag)) {
			setResult(RESULT_CANCELED);
			finish();
		}
		// tag_pay：只关闭对话框
	}

	/** 对话框的取消按钮 */
	public void onDialogFinishAction(String tag) {
		setResult(RESULT_CANCELED);
		finish();
	}
}
