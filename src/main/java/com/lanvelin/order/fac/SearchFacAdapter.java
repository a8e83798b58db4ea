/*
 * Binds search results from ShowData's search list to rows showing the name, a first-letter badge,
 * the class name and a selection toggle. Tapping the toggle flips that id in the shared selection
 * list and refreshes both the grouped and search lists so they agree.
 */
package com.lanvelin.order.fac;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelin.R;

public class SearchFacAdapter extends BaseAdapter {

	/**
	 * Badge backgrounds cycle by row position; row 7 gets 7 % 5 = 2, the third drawable.
	 */
	private final int[] name_bg = new int[] {
			R.drawable.contacts_item_name_bg_1,
			R.drawable.contacts_item_name_bg_2,
			R.drawable.contacts_item_name_bg_3,
			R.drawable.contacts_item_name_bg_4,
			R.drawable.contacts_item_name_bg_5 };
	private FacSelectActivity mActivity;
	private FacSelectLogic mLogic;

	public SearchFacAdapter(FacSelectActivity activity, FacSelectLogic logic) {
		mActivity = activity;
		mLogic = logic;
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
		// Recycled rows reuse their cached holder instead of calling findViewById again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_data_child,
					null);
			holder.name_text = (TextView) convertView
					.findViewById(R.id.name_text);
			holder.first_name_text = (TextView) convertView
					.findViewById(R.id.first_name_text);
			holder.class_text = (TextView) convertView
					.findViewById(R.id.class_text);
			holder.select_image = (ImageView) convertView
					.findViewById(R.id.select_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The final modifier lets the click listener capture this row's id.
		final int cid = mLogic.getShowData().getSearchListItem(position);
		FacItem item = mLogic.getFacData().getFacMap(cid);
		String name = item.getFname();
		holder.name_text.setText(name);
		// A null or blank name gives an empty badge instead of failing on substring.
		if (name != null && name.trim().length() > 0) {
			holder.first_name_text.setText(name.substring(0, 1));
		} else {
			holder.first_name_text.setText("");
		}
		holder.first_name_text.setBackgroundResource(name_bg[position
				% name_bg.length]);
		// Assumes class data is loaded and contains this item's class id.
		FacClassItem mItem = mLogic.getClassData().getFacClassMap(
				item.getClass_id());
		holder.class_text.setText(mItem.getClass_name());
		if (mLogic.getShowData().containsSelectList(cid)) {
			holder.select_image.setImageResource(R.drawable.selected_logo);
		} else {
			holder.select_image
					.setImageResource(R.drawable.not_selected_logo);
		}
		// The listener is set again on every bind, because a recycled row would otherwise toggle
		// the id of its previous item.
		holder.select_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mLogic.getShowData().containsSelectList(cid)){
					mLogic.getShowData().removeSelectList(cid);
				}else{
					mLogic.getShowData().addSelectList(cid);
				}
				// Both lists show the same selection, so both are refreshed.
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
