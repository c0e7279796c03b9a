package com.evlevio.wappay.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlevio.wappay.R;

/**
 * 任务进行中显示的进度对话框
 */
public final class ProgressDialogFragment extends DialogFragment {

	public static ProgressDialogFragment newInstance(String message) {
		ProgressDialogFragment frag = new ProgressDialogFragment();

		Bundle bundle = new Bundle();
		bundle.putString("progress_msg", message);
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 任务结束时由 ProgressTask 关闭
		setCancelable(false);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.progress_dialog, null);
		((TextView) view.findViewById(R.id.progress_message)).setText(getArguments().getString("progress_msg"));

		CustomAlertDialog dialog = new CustomAlertDialog(getActivity());
		dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return dialog;
	}
}
