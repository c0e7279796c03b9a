/*
 * Caches one row's icon and title views for the payment-way adapter.
 */
package com.evlevio.wappay.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	
	public ImageView icon;
	public TextView title;

}
