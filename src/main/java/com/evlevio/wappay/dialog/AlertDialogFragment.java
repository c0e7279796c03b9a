/*
 * Shows a non-cancelable alert whose title, message and two button labels are passed through the
 * fragment's argument Bundle by newInstance and read back in onCreateDialog. A button whose label
 * is null or empty is hidden. Each click reports the fragment's tag to the hosting PayActivity and
 * then dismisses the dialog. onResume fixes the window width at 280 dp.
 */
package com.evlevio.wappay.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evlevio.wappay.PayActivity;
import com.evlevio.wappay.R;

public final class AlertDialogFragment extends DialogFragment implements View.OnClickListener {

	/**
	 * The values go into the argument Bundle, which the fragment keeps when it is re-created, so
	 * onCreateDialog can read them later; the request code is always -42.
	 */
	public static AlertDialogFragment newInstance(String title, String message, String positive, String negative) {
		AlertDialogFragment frag = new AlertDialogFragment();

		Bundle bundle = new Bundle();
		bundle.putString("request_msg", message);
		bundle.putString("request_title", title);
		bundle.putString("request_pos", positive);
		bundle.putString("request_neg", negative);
		bundle.putInt("request_code", -42);
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With cancelling turned off, Back and outside touches do nothing, so only the buttons can
		// close the dialog.
		setCancelable(false);// 设置固定
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.custom_alert_dialog, null);

		TextView titleView = (TextView) view.findViewById(R.id.alertTitle);
		TextView contentView = (TextView) view.findViewById(R.id.message);
		Button positiveView = (Button) view.findViewById(R.id.positiveButton);
		Button negativeView = (Button) view.findViewById(R.id.negativeButton);

		Bundle args = getArguments();
		String title = args.getString("request_title");
		String message = args.getString("request_msg");
		String positive = args.getString("request_pos");
		String negative = args.getString("request_neg");

		// A null or empty title falls back to a fixed default text, while an empty message leaves
		// the layout's own text in place.
		if (title == null || "".equals(title))
			titleView.setText("提示");
		else
			titleView.setText(title);

		if (message != null && !"".equals(message))
			contentView.setText(message);

		// GONE rather than INVISIBLE, so a hidden button also gives up its space in the layout.
		if (positive == null || "".equals(positive)) {
			positiveView.setVisibility(View.GONE);
		} else {
			positiveView.setVisibility(View.VISIBLE);
			positiveView.setText(positive);
		}

		if (negative == null || "".equals(negative)) {
			negativeView.setVisibility(View.GONE);
		} else {
			negativeView.setVisibility(View.VISIBLE);
			negativeView.setText(negative);
		}

		positiveView.setOnClickListener(this);
		negativeView.setOnClickListener(this);
		CustomAlertDialog dialog = new CustomAlertDialog(getActivity());
		dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return dialog;
	}

	@Override
	public void onClick(View v) {
		// The host activity must be a PayActivity or the cast throws; the tag tells it which
		// dialog was answered.
		switch (v.getId()) {
		case R.id.positiveButton: {
			PayActivity payactivity = (PayActivity) getActivity();
			String tag = getTag();
			getArguments().getInt("request_code", 0);
			payactivity.onDialogAction(tag);
			dismiss();
		}
			break;
		case R.id.negativeButton: {
			PayActivity payactivity = (PayActivity) getActivity();
			String tag = getTag();
			getArguments().getInt("request_code", 0);
			payactivity.onDialogFinishAction(tag);
			dismiss();
		}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Converts 280 dp to pixels and rounds to nearest, e.g. density 2.0 gives 560.5, cast to
		// 560; getDialog() has a window by this point.
		getDialog().getWindow()
				.setLayout(
						(int) (getActivity().getResources().getDisplayMetrics().density * 280 + 0.5),
						ViewGroup.LayoutParams.WRAP_CONTENT);
	}

}
