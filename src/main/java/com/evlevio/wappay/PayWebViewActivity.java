package com.evlevio.wappay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * 银行支付页面：把 PostJsonBean 以表单提交到银行地址，并显示返回的页面
 */
public final class PayWebViewActivity extends Activity {

	View loadingLayout;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_web_view);

		loadingLayout = findViewById(R.id.loadingLayout);
		webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new PayWebViewClient(this));

		new PostFormTask(this).execute(getIntent().getStringExtra("url"), getIntent().getSerializableExtra("postdata"));
	}
}
