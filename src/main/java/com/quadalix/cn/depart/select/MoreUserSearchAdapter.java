/*
 * Renders the multi-user picker's search results. Each row takes the user id at its position in
 * the logic's search list, looks up that StaffItem in the application's department data, and shows
 * the name, the position and a rounded avatar loaded through Glide. The pick mark is read from the
 * logic's tree data on every bind, so the adapter keeps no selection of its own, and a
 * notifyDataSetChanged after a pick or a new search is what brings the rows up to date. Rows are
 * recycled, with a ViewHolder stored as each view's tag.
 */
package com.quadalix.cn.depart.select;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.glide.RoundedCornersTransformation;

/**
 * Search results of the multi-user picker: one row per user id of the logic's search list, with
 * its pick state.
 */
public class MoreUserSearchAdapter extends BaseAdapter {

	private MoreUserSelectActivity mActivity;
	private MoreUserSelectLogic mLogic;
	private TeamApplication mApp;

	public MoreUserSearchAdapter(MoreUserSelectActivity mActivity, MoreUserSelectLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		mApp = (TeamApplication) mActivity.getApplication();
	}

	@Override
	public int getCount() {
		// The count is read from the logic's search list on every call, so the list shows whatever
		// that list holds at the next redraw.
		return mLogic.getSearchList().size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are resolved by position only, so no item object or stable id is offered.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is built once per inflated row and kept in the tag, so a recycled row skips
		// every findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_add_depart_item, null);
			holder.item_select_image = (ImageView) convertView.findViewById(R.id.item_select_image);
			holder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
			holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			holder.item_position_text = (TextView) convertView.findViewById(R.id.item_position_text);
			holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
			holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both lines are set on each bind because a recycled view may last have been the final
		// row. With 3 results, only position 2 shows the full bottom line.
		if (position == getCount() - 1) {
			holder.item_bottom_line.setVisibility(View.VISIBLE);
			holder.item_margin_line.setVisibility(View.GONE);
		} else {
			holder.item_bottom_line.setVisibility(View.GONE);
			holder.item_margin_line.setVisibility(View.VISIBLE);
		}
		// This expects every id in the search list to have an entry in the staff map.
		StaffItem mItem = mApp.getDepartData().getStaffMap(mLogic.getSearchList().get(position));
		// This is set on each bind so that the row always shows its position line.
		holder.item_position_text.setVisibility(View.VISIBLE);
		holder.item_name_text.setText(mItem.getUserName());
		holder.item_position_text.setText(mItem.getUserPosition());
		// The default head stands in while loading, for a null URL and on failure. The source
		// image is cached on disk.
		Glide.with(mActivity).load(mItem.getUserUrl()).placeholder(R.drawable.user_head_default)
				.fallback(R.drawable.user_head_default).error(R.drawable.user_head_default).crossFade()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
				.into(holder.item_pic_image);
		// When the logic hides selection, the mark is gone entirely. Otherwise it is filled only
		// for ids in the tree data's select list.
		if (!mLogic.isShowSelect()) {
			holder.item_select_image.setVisibility(View.GONE);
		} else {
			holder.item_select_image.setVisibility(View.VISIBLE);
			if (mLogic.getTreeData().containsSelectList(mItem.getUserId())) {
				holder.item_select_image.setImageResource(R.drawable.selected_logo);
			} else {
				holder.item_select_image.setImageResource(R.drawable.not_selected_logo);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView item_select_image, item_pic_image, item_margin_line, item_bottom_line;
		TextView item_name_text, item_position_text;
	}
}
