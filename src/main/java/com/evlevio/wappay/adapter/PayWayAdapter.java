/*
 * Feeds a list of payment-way beans into an Android list view, one row per bean, showing its
 * privName and a radio icon chosen from its isSelected flag. Rows are recycled: getView inflates
 * the layout only when no old view is offered, and it stores a ViewHolder in the view's tag so
 * later calls skip the child lookups. The list is held by reference, so changes the caller makes
 * to it are what the next getCount and getView read.
 */
package com.evlevio.wappay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.wappay.R;
import com.evlevio.wappay.bean.PayWayBean;

import java.util.ArrayList;

public final class PayWayAdapter extends BaseAdapter{

	private ArrayList<PayWayBean> payWays;
	private Context context;

	/**
	 * A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
	 */
	public PayWayAdapter(Context context, ArrayList<PayWayBean> payWays) {
		this.context = context;
		this.payWays = payWays;
		if (this.payWays == null) {
			this.payWays = new ArrayList<PayWayBean>();
		}
	}

	@Override
	public final int getCount() {
		return payWays.size();
	}

	@Override
	public final Object getItem(int position) {
		return payWays.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The row position doubles as the id, so an id follows the position rather than the bean
		// if the list is reordered.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a freshly inflated view gets its child lookups; a recycled one already carries the
		// holder set below in its tag.
		if (convertView == null){
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.order_pay_way_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.pay_way_img);
			holder.title = (TextView) convertView.findViewById(R.id.pay_way_title);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		PayWayBean payWay = payWays.get(position);
		holder.title.setText(payWay.getPrivName());
		// The icon is set in both branches because a recycled row may still show the previous
		// bean's state.
		if (payWay.isSelected()) {
			holder.icon.setImageResource(R.drawable.radio_selected);
		}
		else{
			holder.icon.setImageResource(R.drawable.radio_unselected);
		}
		return convertView;
	}
}
