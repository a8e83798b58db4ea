package com.lanvelin.order.info;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvelin.R;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.fac.FacInfoActivity;
import com.lanvelin.order.fac.FacItem;

/**
 * Lists the facilities of one order field by name. Tapping a name opens its details in
 * FacInfoActivity.
 */
public class InfoFacAdapter extends BaseAdapter {

	private OrderInfoActivity mActivity;
	private OrderFieldItem mItem;

	public InfoFacAdapter(OrderInfoActivity activity, OrderFieldItem item) {
		this.mActivity = activity;
		this.mItem = item;
	}

	@Override
	public int getCount() {
		return mItem.getFacListSize();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_text_item, null);
			holder.item_text = (TextView) convertView.findViewById(R.id.item_text);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final FacItem item = mItem.getFacListItem(position);
		holder.item_text.setText(item.getFname());
		// Set on every bind, so a recycled row opens the facility it now shows.
		holder.item_text.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, FacInfoActivity.class);
				intent.putExtra("fac_item", item);
				mActivity.startActivity(intent);
			}
		});
		return convertView;
	}
	
	private class ViewHolder {
		TextView item_text;
	}
}
