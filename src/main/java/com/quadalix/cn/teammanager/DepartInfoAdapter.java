/*
 * Lays out the department screen's list with row 0 as a header, one row per staff member, and a
 * final dismiss-button row. The count is staff size plus 2, and every call reads the department
 * from DepartInfoLogic, so swapping the logic's item and calling notifyDataSetChanged redraws all
 * rows. Recycled views are reused per view type, and each view carries a ViewHolder as its tag.
 * Clicks on the header's name, the parent-department text and the dismiss button go through an
 * inner listener to the logic or the activity.
 */
package com.quadalix.cn.teammanager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.glide.RoundedCornersTransformation;

class DepartInfoAdapter extends BaseAdapter{
	
	/**
	 * View type values must lie between 0 and getViewTypeCount() - 1, as BaseAdapter requires.
	 */
	private final int type_title = 0;
	private final int type_member = 1;
	private final int type_button = 2;
	private DepartInfoActivity mDepartInfo;
	private DepartInfoLogic mLogic;
	private TeamApplication mApp;
	private DepartInfoListener listener;
	
	protected DepartInfoAdapter(DepartInfoActivity departInfo, DepartInfoLogic logic) {
		this.mDepartInfo = departInfo;
		this.mLogic = logic;
		mApp = (TeamApplication) departInfo.getApplication();
		listener = new DepartInfoListener();
	}

	@Override
	public int getCount() {
		return mLogic.getDepartItem().getStaffListSize() + 2;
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
	public int getItemViewType(int position) {
		// With 3 staff the count is 5: position 0 is the header, 4 is the button and 1 to 3 are
		// members; with no staff, 0 is the header and 1 is the button.
		return position == 0 ? type_title : position == getCount() - 1 ? type_button : type_member;
	}
	
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only the holder fields of the inflated layout are set; recycling by view type ensures a
		// reused view has the fields its type needs.
		if(convertView == null){
			holder = new ViewHolder();
			switch (getItemViewType(position)) {
			case type_title:
				convertView = View.inflate(mDepartInfo, R.layout.activity_team_depart_info_list_item_title, null);
				holder.depart_name_text = (TextView) convertView.findViewById(R.id.depart_name_text);
				holder.depart_upper_line_image = (ImageView) convertView.findViewById(R.id.depart_upper_line_image);
				holder.depart_upper_layout = (LinearLayout) convertView.findViewById(R.id.depart_upper_layout);
				holder.depart_upper_text = (TextView) convertView.findViewById(R.id.depart_upper_text);
				holder.depart_member_num_text = (TextView) convertView.findViewById(R.id.depart_member_num_text);
				break;
			case type_button:
				convertView = View.inflate(mDepartInfo, R.layout.activity_team_depart_info_list_item_button, null);
				holder.dismiss_btn = (TextView) convertView.findViewById(R.id.dismiss_btn);
				break;
			default:
				convertView = View.inflate(mDepartInfo, R.layout.list_depart_item, null);
				holder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
				holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
				holder.item_position_text = (TextView) convertView.findViewById(R.id.item_position_text);
				holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
				holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
				break;
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		switch (getItemViewType(position)) {
		case type_title:
			holder.depart_name_text.setText(mLogic.getDepartItem().getDepartName());
			int departUpId = mLogic.getDepartItem().getDepartUpId();
			// A parent id of 0 means a top-level department with no parent to look up.
			if(departUpId != 0){
				DepartItem item = mApp.getDepartData().getDepartMap(departUpId);
				holder.depart_upper_text.setText(item.getDepartName());
			}else{
				holder.depart_upper_text.setText("");
			}
			holder.depart_member_num_text.setText(mDepartInfo.getString(R.string.team_create_depart_member_num, mLogic.getDepartItem().getStaffListSize()));
			// Top-level departments hide the parent row and get a name with no arrow that cannot
			// be clicked; others show an arrow and open the name editor.
			if(mLogic.getDepartItem().getDepartUpId() == 0){
				holder.depart_upper_layout.setVisibility(View.GONE);
				holder.depart_upper_line_image.setVisibility(View.GONE);
				holder.depart_name_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				holder.depart_name_text.setFocusable(false);
				holder.depart_name_text.setOnClickListener(null);
			}else{
				holder.depart_upper_layout.setVisibility(View.VISIBLE);
				holder.depart_upper_line_image.setVisibility(View.VISIBLE);
				holder.depart_name_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow, 0);
				holder.depart_name_text.setFocusable(true);
				holder.depart_name_text.setOnClickListener(listener);
			}
			holder.depart_upper_text.setOnClickListener(listener);
			break;
		case type_button:
			// The dismiss row is hidden for top-level departments, so deleting is only offered
			// where a parent exists to take over the members.
			if(mLogic.getDepartItem().getDepartUpId() == 0){
				holder.dismiss_btn.setVisibility(View.GONE);
			}else{
				holder.dismiss_btn.setVisibility(View.VISIBLE);
				holder.dismiss_btn.setOnClickListener(listener);
			}
			holder.dismiss_btn.setOnClickListener(listener);
			break;
		default:
			// The last member row, at count - 2, draws a full-width bottom line; earlier rows draw
			// the inset margin line.
			if(position == getCount() - 2){
				holder.item_bottom_line.setVisibility(View.VISIBLE);
				holder.item_margin_line.setVisibility(View.GONE);
			}else{
				holder.item_bottom_line.setVisibility(View.GONE);
				holder.item_margin_line.setVisibility(View.VISIBLE);
			}
			
			// Row positions start at 1 after the header, so position - 1 indexes the staff id
			// list, which is then resolved through the staff map.
			StaffItem mItem = mApp.getDepartData().getStaffMap(mLogic.getDepartItem().getStaffListItem(position - 1));
			
			holder.item_position_text.setVisibility(View.VISIBLE);

			holder.item_name_text.setText(mItem.getUserName());
			holder.item_position_text.setText(mItem.getUserPosition());
			displayImage(holder.item_pic_image, mItem.getUserUrl());
			break;
		}
		
		return convertView;
	}

	/**
	 * Shows the default head while loading, for a null url and on failure, keeps the source data
	 * in the disk cache and rounds the corners.
	 */
	private void displayImage(ImageView item_pic_image, String url) {
		Glide.with(mDepartInfo)
				.load(url)
				.placeholder(R.drawable.user_head_default)
				.fallback(R.drawable.user_head_default)
				.error(R.drawable.user_head_default)
				.crossFade()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
				.into(item_pic_image);
	}
	
	/**
	 * One holder class for all three layouts; fields that belong to other layouts stay null.
	 */
	private class ViewHolder{
		ImageView item_pic_image;
		TextView depart_name_text,depart_upper_text,item_position_text,depart_member_num_text,item_name_text;
		LinearLayout depart_upper_layout;
		ImageView depart_upper_line_image,item_margin_line,item_bottom_line;
		TextView dismiss_btn;
	}
	
	class DepartInfoListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dismiss_btn:
				mDepartInfo.onShowDialog();
				break;
			case R.id.depart_name_text:
				mLogic.onEditName();
				break;
			case R.id.depart_upper_text:
				mLogic.onEditDepart();
				break;
			}
		}
		
	}
	
}
