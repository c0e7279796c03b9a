package com.evlevio.wappay;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Example merchant app (the README's start command): starts PayActivity with an order, against the pay
 * server stand-in, and prints what the screen shows once the pay ways have come. Each extra of the
 * order can be given as a -D property of its name, e.g. -DMERCHATCODE= for an empty merchant code.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantExample {

	private static final String[] ORDER_EXTRAS = { "MERCHATCODE", "PLATCODE", "ORDERID", "ORDERAMOUNT",
			"SYNNOTICEURL", "ASYNNOTICEURL", "COMMENT1", "COMMENT2", "CERT", "SIGNSTR" };

	@Test
	public void run() throws Exception {
		MerchantApp.prepare();
		Intent order = MerchantApp.order();
		for (String name : ORDER_EXTRAS) {
			if (System.getProperty(name) != null) {
				order.putExtra(name, System.getProperty(name));
			}
		}
		PayActivity activity = MerchantApp.start(order);

		System.out.println("== pay screen ==");
		for (String tag : new String[] { "tag_pay_ways_again", "tag_no_ways" }) {
			String dialog = MerchantApp.shownDialog(activity, tag);
			if (dialog != null) {
				System.out.println("dialog " + dialog);
				return;
			}
		}
		assertNotNull("no pay ways and no dialog", activity.payWays);
		for (String row : MerchantApp.shownPayWays(activity)) {
			System.out.println(row);
		}
	}
}
