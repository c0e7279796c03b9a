/*
 * A Dialog that differs from the base class only in the theme given to its constructor;
 * AlertDialogFragment supplies its content view.
 */
package com.evlevio.wappay.dialog;

import android.app.Dialog;
import android.content.Context;

import com.evlevio.wappay.R;

/**
 * 使用 CustomAlertDialog 样式的对话框.
 * 
 */
public final class CustomAlertDialog extends Dialog {

	/**
	 * 设置背景样式
	 * 
	 * @param context
	 */
	public CustomAlertDialog(Context context) {
		super(context, R.style.CustomAlertDialog);
	}

}
