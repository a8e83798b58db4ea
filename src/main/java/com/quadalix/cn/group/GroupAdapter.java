/*
 * Fills each row of the group chat list from the application's shared group data, reading it
 * afresh on every call rather than keeping a copy. getView reuses rows through a ViewHolder, shows
 * the group name with its member count, and sets the divider lines so the last row differs from
 * the rest. The picture is chosen by how many member URLs the group yields: two to four heads are
 * spread over four slots, and fewer than two fall back to the group logo. The one-image overload
 * loads each head through Glide with rounded corners.
 */
package com.quadalix.cn.group;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.glide.RoundedCornersTransformation;

/**
 * The group chat list of GroupActivity, in GroupData.getGroupListItem order (same rows as the
 * group picker). Reads the application's group data on every call and holds no copy.
 */
public class GroupAdapter extends BaseAdapter {

	private GroupActivity mActivity;
	private TeamApplication mApp;
	private LayoutInflater inflater;

	public GroupAdapter(GroupActivity mActivity) {
		this.mActivity = mActivity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.inflater = LayoutInflater.from(mActivity);
	}

	@Override
	public int getCount() {
		// The size is read from the shared GroupData on each call, so the row count follows
		// whatever ids it holds at that moment.
		return mApp.getGroupData().getGroupListSize();
	}

	@Override
	public Object getItem(int position) {
		// Rows are looked up by position inside getView, so no item object or stable id is
		// offered.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and searched for its views; a reused row takes the holder
		// stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_group_item, null);
			holder.item_pic_image = (ImageView) convertView
					.findViewById(R.id.item_pic_image);
			holder.item_name_text = (TextView) convertView
					.findViewById(R.id.item_name_text);
			holder.item_bottom_line = (ImageView) convertView
					.findViewById(R.id.item_bottom_line);
			holder.item_margin_line = (ImageView) convertView
					.findViewById(R.id.item_margin_line);

			holder.item_pic_layout = (LinearLayout) convertView
					.findViewById(R.id.item_pic_layout);
			holder.item_pic_1_image = (ImageView) convertView
					.findViewById(R.id.item_pic_1_image);
			holder.item_pic_2_image = (ImageView) convertView
					.findViewById(R.id.item_pic_2_image);
			holder.item_pic_3_image = (ImageView) convertView
					.findViewById(R.id.item_pic_3_image);
			holder.item_pic_4_image = (ImageView) convertView
					.findViewById(R.id.item_pic_4_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both lines are set on every call because a reused row keeps the visibility of the row it
		// showed before. Only the last row shows the bottom line.
		if (position == (getCount() - 1)) {
			holder.item_bottom_line.setVisibility(View.VISIBLE);
			holder.item_margin_line.setVisibility(View.GONE);
		} else {
			holder.item_bottom_line.setVisibility(View.GONE);
			holder.item_margin_line.setVisibility(View.VISIBLE);
		}

		// getGroupMap creates an empty GroupItem for an id with no record yet, so a row always
		// gets an item to show.
		int GroupId = mApp.getGroupData().getGroupListItem(position);
		GroupItem item = mApp.getGroupData().getGroupMap(GroupId);
		// For example, a group named Sales with 5 members shows Sales(5).
		holder.item_name_text.setText(item.getGroupName() + "("
				+ item.getStaffListSize() + ")");
		displayImage(holder, item);
		return convertView;
	}

	private void displayImage(ViewHolder holder, GroupItem mGroupItem) {
		String[] GroupUrls = mGroupItem.getGroupUrls(mApp.getDepartData());

		// Every branch sets every slot, since a reused row keeps the previous group's layout.
		holder.item_pic_image.setVisibility(View.INVISIBLE);
		holder.item_pic_layout.setVisibility(View.VISIBLE);
		// Two heads use slots 1 and 4, and slots 2 and 3 are INVISIBLE so they still keep their
		// space.
		if (GroupUrls.length == 2) {
			holder.item_pic_1_image.setVisibility(View.VISIBLE);
			holder.item_pic_2_image.setVisibility(View.INVISIBLE);
			holder.item_pic_3_image.setVisibility(View.INVISIBLE);
			holder.item_pic_4_image.setVisibility(View.VISIBLE);
			displayImage(holder.item_pic_1_image, GroupUrls[0]);
			displayImage(holder.item_pic_4_image, GroupUrls[1]);
		} else if (GroupUrls.length == 3) {
			holder.item_pic_1_image.setVisibility(View.VISIBLE);
			// With three heads, slot 2 is GONE rather than INVISIBLE, so its space collapses.
			holder.item_pic_2_image.setVisibility(View.GONE);
			holder.item_pic_3_image.setVisibility(View.VISIBLE);
			holder.item_pic_4_image.setVisibility(View.VISIBLE);
			displayImage(holder.item_pic_1_image, GroupUrls[0]);
			displayImage(holder.item_pic_3_image, GroupUrls[1]);
			displayImage(holder.item_pic_4_image, GroupUrls[2]);
		} else if (GroupUrls.length >= 4) {
			holder.item_pic_1_image.setVisibility(View.VISIBLE);
			holder.item_pic_2_image.setVisibility(View.VISIBLE);
			holder.item_pic_3_image.setVisibility(View.VISIBLE);
			holder.item_pic_4_image.setVisibility(View.VISIBLE);
			displayImage(holder.item_pic_1_image, GroupUrls[0]);
			displayImage(holder.item_pic_2_image, GroupUrls[1]);
			displayImage(holder.item_pic_3_image, GroupUrls[2]);
			displayImage(holder.item_pic_4_image, GroupUrls[3]);
		} else {
			holder.item_pic_image.setVisibility(View.VISIBLE);
			holder.item_pic_layout.setVisibility(View.INVISIBLE);
			holder.item_pic_image.setImageResource(R.drawable.team_group_logo);
		}
	}

	private void displayImage(ImageView item_pic_image, String url) {
		// Placeholder, fallback and error all use the default head, so a null or failed URL still
		// shows a picture.
		Glide.with(mActivity)
				.load(url)
				.placeholder(R.drawable.user_head_default)
				.fallback(R.drawable.user_head_default)
				.error(R.drawable.user_head_default)
				.crossFade()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
				.into(item_pic_image);
	}

	class ViewHolder {
		ImageView item_pic_image;
		TextView item_name_text;
		ImageView item_bottom_line;
		ImageView item_margin_line;
		LinearLayout item_pic_layout;
		ImageView item_pic_1_image;
		ImageView item_pic_2_image;
		ImageView item_pic_3_image;
		ImageView item_pic_4_image;
	}
}
