/*
 * Base for background tasks that show a progress dialog under progressTag before running, then ask
 * the PayActivity to dismiss that tag when done. Subclasses supply doInBackground, which must
 * return a String.
 */
package com.evlevio.wappay.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.evlevio.wappay.PayActivity;
import com.evlevio.wappay.dialog.ProgressDialogFragment;

public abstract class ProgressTask extends AsyncTask {
	protected String progressTag = "progress_default";

	protected PayActivity activity;

	protected String message;

	public ProgressTask(PayActivity payActivity, String message) {
		this.activity = payActivity;
		this.message = message;
	}

	protected void onTaskFinished(String result) {
		super.onPostExecute(result);
		activity.dismissDialog(progressTag);
	}

	@Override
	protected void onPostExecute(Object result) {
		// The cast throws ClassCastException if doInBackground returns anything but a String or
		// null.
		onTaskFinished((String) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// With an empty or null message no dialog is shown, but onTaskFinished still asks to
		// dismiss the tag.
		if (!(TextUtils.isEmpty(message)))
			ProgressDialogFragment.newInstance(message).show(activity.getSupportFragmentManager(), progressTag);
	}

}
