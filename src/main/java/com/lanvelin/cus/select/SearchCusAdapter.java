/*
 * Fills the search result list. Each row shows the matched customer's name, its first character on
 * a rotating colored background, its class name, and a selection toggle. Rows read live from the
 * logic's ShowData, CusData and class data, so the counts and contents follow whatever
 * onSearchList last produced.
 */
package com.lanvelin.cus.select;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelin.R;
import com.lanvelin.cus.CusCItem;
import com.lanvelin.cus.CusItem;

public class SearchCusAdapter extends BaseAdapter {

	private final int[] name_bg = {
		R.drawable.contacts_item_name_bg_1,
		R.drawable.contacts_item_name_bg_2, 
		R.drawable.contacts_item_name_bg_3, 
		R.drawable.contacts_item_name_bg_4,
		R.drawable.contacts_item_name_bg_5 
	};
	
	private CusSelectLogic mLogic;
	private CusSelectActivity mActivity;
	
	public SearchCusAdapter(CusSelectActivity mActivity, CusSelectLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
	}

	@Override
	public int getCount() {
		return mLogic.getShowData().getSearchListSize();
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
		// Reuses a recycled row when there is one; the ViewHolder stored in its tag avoids
		// repeated findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_data_child, null);
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			holder.first_name_text = (TextView) convertView.findViewById(R.id.first_name_text);
			holder.class_text = (TextView) convertView.findViewById(R.id.class_text);
			holder.select_image = (ImageView) convertView.findViewById(R.id.select_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final int cid = mLogic.getShowData().getSearchListItem(position);
		CusItem item = mLogic.getCusData().getCusMap(cid);
		String name = item.getCname();
		holder.name_text.setText(name);
		// A null or blank name leaves the badge empty, so substring never runs on an empty string.
		if (name != null && name.trim().length() > 0) {
			holder.first_name_text.setText(name.substring(0, 1));
		} else {
			holder.first_name_text.setText("");
		}
		// The background cycles through the five drawables by position, so position 7 picks index
		// 2.
		holder.first_name_text.setBackgroundResource(name_bg[position
				% name_bg.length]);
		CusCItem mItem = mLogic.getClassData().getCusCMap(item.getClass_id());
		holder.class_text.setText(mItem.getClass_name());
		if (mLogic.getShowData().containsSelectList(cid)) {
			holder.select_image.setImageResource(R.drawable.selected_logo);
		} else {
			holder.select_image.setImageResource(R.drawable.not_selected_logo);
		}
		// The listener is set again on every bind so it captures this row's cid. Tapping toggles
		// the selection and then refreshes both the grouped and the search lists so their ticks
		// stay in step.
		holder.select_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mLogic.getShowData().containsSelectList(cid)) {
					mLogic.getShowData().removeSelectList(cid);
				} else {
					mLogic.getShowData().addSelectList(cid);
				}
				mActivity.onNotifyDataSetChanged();
				mActivity.onNotifySearchDataSetChanged();
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView name_text, first_name_text, class_text;
		ImageView select_image;
	}

}
