/*
 * Feeds data_list with one fixed top row followed by one row per id in the logic's tree id list.
 * Position 0 holds the search entry and the group views the logic fills. Each later position p
 * shows tree item p-1, read as a department or a staff record from the application's DepartData.
 * The last row shows a full bottom line instead of the indented margin line. Taps on the top row
 * go through the inner listener, either to the activity's search slide or to the logic's group
 * handler.
 */
package com.quadalix.cn.depart;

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

public class DepartAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private DepartLogic mLogic;
	private DepartActivity mActivity;
	private DepartListener listener;
	private TeamApplication mApp;
	
	/**
	 * Remembers the top row's group container from the latest bind, so onChangedGroupView can
	 * refill it without a full notify.
	 */
	private LinearLayout group_layout;
	
	public DepartAdapter(DepartActivity mActivity,DepartLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.inflater = LayoutInflater.from(mActivity);
		mApp = (TeamApplication) mActivity.getApplication();
		listener = new DepartListener();
	}
	
	@Override
	public int getCount() {
		// The extra 1 is the top row; with 3 tree ids the list has 4 rows.
		return mLogic.getTreeData().getTreeIdListSize() + 1;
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
		// Two view types keep the recycler from handing the top row's view to a tree row, or the
		// reverse.
		int type = 1;
		switch (position) {
		case 0:
			type = 0;
			break;
		default:
			type = 1;
			break;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			switch (getItemViewType(position)) {
			case 0:
				convertView = inflater.inflate(R.layout.list_depart_top_item, null);
				holder.group_layout = (LinearLayout) convertView.findViewById(R.id.group_layout);
				holder.search_layout = (LinearLayout) convertView.findViewById(R.id.search_layout);
				break;
			default:
				convertView = inflater.inflate(R.layout.list_depart_item, null);
				holder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
				holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
				holder.item_position_text = (TextView) convertView.findViewById(R.id.item_position_text);
				holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
				holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
				break;
			}
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		switch (getItemViewType(position)) {
		case 0:
			// Every bind of position 0 hands the container to the logic again, together with the
			// listener for group name taps.
			group_layout = holder.group_layout;
			holder.search_layout.setOnClickListener(listener);
			mLogic.addGroupView(holder.group_layout, listener);
			break;
		default:
			// With getCount 4, only position 3 shows the bottom line; positions 1 and 2 show the
			// margin line.
			if(position == getCount() - 1){
				holder.item_bottom_line.setVisibility(View.VISIBLE);
				holder.item_margin_line.setVisibility(View.GONE);
			}else{
				holder.item_bottom_line.setVisibility(View.GONE);
				holder.item_margin_line.setVisibility(View.VISIBLE);
			}
			
			// Minus 1 skips the top row; position 1 reads tree index 0.
			TreeItem item = mLogic.getTreeData().getTreeIdListItem(position - 1);
			if(item.isDepart()){
				DepartItem mItem = mApp.getDepartData().getDepartMap(item.getId());
				// Department rows hide the position text, which a recycled staff row may have left
				// visible.
				holder.item_position_text.setVisibility(View.GONE);
				holder.item_name_text.setText(mItem.getDepartName());
				holder.item_pic_image.setImageResource(R.drawable.depart_logo);
			}else{
				StaffItem mItem = mApp.getDepartData().getStaffMap(item.getId());
				holder.item_position_text.setVisibility(View.VISIBLE);
				holder.item_name_text.setText(mItem.getUserName());
				holder.item_position_text.setText(mItem.getUserPosition());
				displayImage(holder.item_pic_image, mItem.getUserUrl());
			}
			break;
		}
		return convertView;
	}
	
	private void displayImage(ImageView item_pic_image, String url) {
		// The default head image is shown for a null url, while loading and on error. The source
		// is cached on disk and corners are rounded with radius 4.
		Glide.with(mActivity).load(url).fallback(R.drawable.user_head_default).
		placeholder(R.drawable.user_head_default).error(R.drawable.user_head_default)
		.crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0)).into(item_pic_image);
	}
	
	/**
	 * Nothing happens until position 0 has been bound at least once.
	 */
	protected void onChangedGroupView() {
		if(group_layout != null){
			mLogic.addGroupView(group_layout, listener);
		}
	}
	
	class DepartListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_layout:
				// A search tap during a pull refresh is ignored.
				if(!mActivity.isHeadLoading){
					mActivity.onShowTopAnimation();
				}
				break;
				
			case R.id.group_name_text:
				// The view's tag is turned into a string and passed to the logic, so group name
				// views must carry a tag.
				mLogic.onClickGroupView(v.getTag().toString());
				break;
			}
		}
		
	}
	
	class ViewHolder{
		
		LinearLayout group_layout;
		
		LinearLayout search_layout;
		
		ImageView item_pic_image;
		
		TextView item_name_text;
		
		TextView item_position_text;
		
		ImageView item_margin_line,item_bottom_line;
	}
}
