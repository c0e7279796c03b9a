package com.evlevio.wappay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

	private static final String ONE_WAY = "{\"SUCCESS\":\"1\",\"PAYMETHODS\":\"[{\\\"privCode\\\":\\\"ICBC\\\",\\\"privName\\\":\\\"工商银行\\\",\\\"showSeq\\\":1}]\"}";

	@Before
	public void setUp() throws Exception {
		MerchantApp.prepare();
	}

	@Test
	public void listsPayWaysInShowSeqOrderAndSelectsTheTappedOne() throws Exception {
		PayActivity activity = MerchantApp.start(MerchantApp.order());
		assertEquals(Arrays.asList("(*) 工商银行", "( ) 农业银行", "( ) 建设银行"), MerchantApp.shownPayWays(activity));
		assertEquals(View.VISIBLE, activity.payWaysList.getVisibility());

		shadowOf(activity.payWaysList).performItemClick(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("( ) 工商银行", "( ) 农业银行", "(*) 建设银行"), MerchantApp.shownPayWays(activity));
	}

	@Test
	public void progressDialogIsUpWhileTheTaskRuns() throws Exception {
		PayActivity activity = Robolectric.buildActivity(PayActivity.class, MerchantApp.order()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment progress = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("progress_default");
		assertTrue(progress.getDialog().isShowing());

		MerchantApp.runTasks();
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("progress_default"));
	}

	@Test
	public void serverErrorOffersToFetchAgain() throws Exception {
		PayActivity activity = MerchantApp.start(MerchantApp.order().putExtra("MERCHATCODE", ""));
		assertEquals("提示: 平台代码或商户代码为空1001", MerchantApp.shownDialog(activity, "tag_pay_ways_again"));

		activity.merchantCode = "M10001";
		MerchantApp.press(activity, "tag_pay_ways_again", R.id.positiveButton);
		MerchantApp.runTasks();
		assertNull(MerchantApp.shownDialog(activity, "tag_pay_ways_again"));
		assertEquals(3, MerchantApp.shownPayWays(activity).size());
	}

	@Test
	public void answersThatAreNotAListOfPayWays() throws Exception {
		PayActivity activity = MerchantApp.start(MerchantApp.order());

		new PayWaysTask(activity, null).onTaskFinished("<html>busy</html>");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("提示: 返回数据有误！", MerchantApp.shownDialog(activity, "tag_pay_ways_again"));
		MerchantApp.press(activity, "tag_pay_ways_again", R.id.negativeButton);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

		activity = MerchantApp.start(MerchantApp.order());
		new PayWaysTask(activity, null).onTaskFinished(ONE_WAY);
		assertEquals(View.GONE, activity.payWaysList.getVisibility());
		assertTrue(activity.payWays.get(0).isSelected());
		assertEquals("ICBC", activity.payWays.get(0).getPrivCode());

		new PayWaysTask(activity, null).onTaskFinished("{\"SUCCESS\":\"1\",\"PAYMETHODS\":\"[]\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(MerchantApp.shownDialog(activity, "tag_no_ways"));
		MerchantApp.press(activity, "tag_no_ways", R.id.positiveButton);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
