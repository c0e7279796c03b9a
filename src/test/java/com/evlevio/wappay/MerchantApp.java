package com.evlevio.wappay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlevio.wappay.http.HttpUtils;
import com.evlevio.wappay.util.KeyStoreLoader;
import com.evlevio.wappay.util.codec.Base64Encoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import payserver.PayServer;

/**
 * The merchant app's part under Robolectric, for the example and the tests: the pay server stand-in,
 * a device network, an order, and what the screen shows.
 */
final class MerchantApp {

	private static PausedExecutorService tasks;

	/** Starts the stand-in, points the plugin at it, gives the device a network and holds tasks until runTasks(). */
	static void prepare() throws Exception {
		PayServer.start();
		HttpUtils.setUrlIndex(HttpUtils.LOCAL_URL_INDEX);
		useNetwork(ConnectivityManager.TYPE_WIFI, "WIFI");
		tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
	}

	/** Makes the device's active network one of the given type, named as the device names it. */
	static void useNetwork(int type, String typeName) {
		Context app = RuntimeEnvironment.getApplication();
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", typeName);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	/** An order as a merchant app sends it, signed by the plugin with the bundled key. */
	static Intent order() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, PayActivity.class);
		intent.putExtra("MERCHATCODE", "M10001");
		intent.putExtra("PLATCODE", "P01");
		intent.putExtra("ORDERID", "ORDER20261212001");
		intent.putExtra("ORDERAMOUNT", "1999");
		intent.putExtra("SYNNOTICEURL", "http://merchant.example/return");
		intent.putExtra("ASYNNOTICEURL", "http://merchant.example/notify");
		intent.putExtra("COMMENT1", "example");
		intent.putExtra("COMMENT2", "");
		// 商户证书：与 assets/server_server.pfx 中的密钥配对
		byte[] cert = KeyStoreLoader.loadKeyStore(app, "KEYSTORE_PASSWORD").getCertificate("server").getEncoded();
		intent.putExtra("CERT", new Base64Encoder().encode(cert));
		return intent;
	}

	static PayActivity start(Intent order) {
		PayActivity activity = Robolectric.buildActivity(PayActivity.class, order).setup().get();
		runTasks();
		return activity;
	}

	/** Runs the tasks the plugin started, then what they hand to the main thread. */
	static void runTasks() {
		tasks.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Each row that the pay ways list shows: "(*) name" when selected, "( ) name" when not. */
	static List<String> shownPayWays(PayActivity activity) {
		ListView list = activity.payWaysList;
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			ImageView icon = (ImageView) row.findViewById(R.id.pay_way_img);
			boolean selected = shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.radio_selected;
			rows.add((selected ? "(*) " : "( ) ") + ((TextView) row.findViewById(R.id.pay_way_title)).getText());
		}
		return rows;
	}

	/** Presses a button of the dialog shown under the tag, as the payer does: only a visible one. */
	static void press(PayActivity activity, String tag, int button) {
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		View view = dialog.getDialog().findViewById(button);
		assertEquals(View.VISIBLE, view.getVisibility());
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the dialog shown under the tag, or null when none is up. */
	static String shownDialog(PayActivity activity, String tag) {
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		if (dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing()) {
			return null;
		}
		return ((TextView) dialog.getDialog().findViewById(R.id.alertTitle)).getText() + ": "
				+ ((TextView) dialog.getDialog().findViewById(R.id.message)).getText();
	}
}
