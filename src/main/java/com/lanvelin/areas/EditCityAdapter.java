/*
 * Supplies the rows of a city list for the edit flow: counts and names come from EditCityLogic on
 * each call, and getView marks the row whose city name equals the logic's current city, reusing
 * rows through a holder kept in the view tag.
 */
package com.lanvelin.areas;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelin.R;

/**
 * The cities of the chosen province; the city now selected carries the check mark.
 */
public class EditCityAdapter extends BaseAdapter {

	private EditCityActivity mActivity;
	private EditCityLogic mLogic;

	public EditCityAdapter(EditCityActivity activity, EditCityLogic logic) {
		this.mActivity = activity;
		this.mLogic = logic;
	}

	@Override
	public int getCount() {
		return mLogic.getCitys().length;
	}

	@Override
	public String getItem(int position) {
		return mLogic.getCitys()[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.activity_province_item, null);
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			holder.select_image = (ImageView) convertView.findViewById(R.id.select_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String city = getItem(position);
		holder.name_text.setText(city);
		// Matching is by name, not position, so any row whose text equals the logic's city is
		// marked and a null city from the logic marks none.
		if (city.equals(mLogic.getCity())) {
			holder.select_image.setVisibility(View.VISIBLE);
		} else {
			// Hidden explicitly because a recycled row may carry the mark of its earlier position.
			holder.select_image.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView name_text;
		ImageView select_image;
	}
}
