/*
 * Supplies the rows of the user picker list. Position 0 is a header holding the breadcrumb trail
 * and the search bar. Each later position shows one entry of SelectUserLogic's tree id list,
 * either a department or a staff member. The header's group_layout is kept so onChangedGroupView
 * can redraw the trail alone. TrackListener routes header taps back to the activity and the logic.
 */
package com.quadalix.cn.depart.select;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.depart.TreeItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.glide.RoundedCornersTransformation;

class SelectUserAdapter extends BaseAdapter{

	private TeamApplication mApp;
	private SelectUserActivity mActivity;
	private SelectUserLogic mLogic;
	private TrackListener listener;
	/**
	 * The header's trail container, set the first time the header row is bound; null until then.
	 */
	private LinearLayout group_layout;

	protected SelectUserAdapter(SelectUserActivity mActivity, SelectUserLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;

		mApp = (TeamApplication)mActivity.getApplication();
		listener = new TrackListener();
	}

	@Override
	public int getCount() {
		// One extra row for the header, so even an empty tree still shows it.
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
		// Two view types keep recycled header views and entry views from being mixed up.
		switch(position){
		case 0:
			return 0;
		default:
			return 1;	
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			switch(getItemViewType(position)){
			case 0:
				convertView = View.inflate(mActivity, R.layout.list_track_top_item, null);
				mViewHolder.group_layout = (LinearLayout) convertView
						.findViewById(R.id.group_layout);
				mViewHolder.search_layout = (LinearLayout) convertView
						.findViewById(R.id.search_layout);
				break;
			default:
				convertView = View.inflate(mActivity, R.layout.list_add_depart_item, null);
				mViewHolder.item_select_image = (ImageView)convertView.findViewById(R.id.item_select_image);
				mViewHolder.item_pic_image = (ImageView)convertView.findViewById(R.id.item_pic_image);
				mViewHolder.item_name_text = (TextView)convertView.findViewById(R.id.item_name_text);
				mViewHolder.item_position_text = (TextView)convertView.findViewById(R.id.item_position_text);
				mViewHolder.item_margin_line = (ImageView)convertView.findViewById(R.id.item_margin_line);
				mViewHolder.item_bottom_line = (ImageView)convertView.findViewById(R.id.item_bottom_line);
				break;
			}
			convertView.setTag(mViewHolder); 
		}else { 
			mViewHolder = (ViewHolder)convertView.getTag(); 
		}
		switch(getItemViewType(position)){
		case 0:
			group_layout = mViewHolder.group_layout;
			
			mViewHolder.search_layout.setOnClickListener(listener);
			
			mLogic.addGroupView(mViewHolder.group_layout, listener);
			break;
		default:
			// Only the last row shows the full-width bottom line; every other row shows the inset
			// margin line.
			if(position == getCount() - 1){
				mViewHolder.item_bottom_line.setVisibility(View.VISIBLE);
				mViewHolder.item_margin_line.setVisibility(View.GONE);
			}else{
				mViewHolder.item_bottom_line.setVisibility(View.GONE);
				mViewHolder.item_margin_line.setVisibility(View.VISIBLE);
			}
			// Shifts by one to skip the header when indexing the tree list.
			onDepartItem(mViewHolder, position - 1);
			break;
		}
		return convertView;
	}
	
	private void onDepartItem(ViewHolder mViewHolder, int position){
		TreeItem item = mLogic.getTreeData().getTreeIdListItem(position);
		// Department rows hide the tick and the position text. Staff rows show a tick that is
		// marked selected when the id equals the logic's user id.
		if(item.isDepart()){
			DepartItem mItem = mApp.getDepartData().getDepartMap(item.getId());
			
			mViewHolder.item_position_text.setVisibility(View.GONE);
			
			mViewHolder.item_name_text.setText(mItem.getDepartName());
			
			// Departments pass an empty URL and rely on the department logo, which is given as
			// placeholder, fallback and error image.
			displayImage(mViewHolder.item_pic_image, "", R.drawable.depart_logo);
			mViewHolder.item_select_image.setVisibility(View.GONE);
		}else{
			StaffItem mItem = mApp.getDepartData().getStaffMap(item.getId());
			
			mViewHolder.item_select_image.setVisibility(View.VISIBLE);
			if(item.getId() == mLogic.getUser_id()){
				mViewHolder.item_select_image.setImageResource(R.drawable.selected_logo);
			}else{
				mViewHolder.item_select_image.setImageResource(R.drawable.not_selected_logo);
			}
			
			mViewHolder.item_position_text.setVisibility(View.VISIBLE);
			
			mViewHolder.item_name_text.setText(mItem.getUserName());
			mViewHolder.item_position_text.setText(mItem.getUserPosition());
			
			displayImage(mViewHolder.item_pic_image, mItem.getUserUrl(), R.drawable.user_head_default);
		}
	}
	
	private void displayImage(ImageView item_pic_image, String url, int resId){
		// One resource serves as placeholder, fallback and error image. The source image is cached
		// on disk and drawn with rounded corners.
		Glide.with(mActivity).load(url).placeholder(resId).fallback(resId).error(resId).crossFade()
		.diskCacheStrategy(DiskCacheStrategy.SOURCE)
		.bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
		.into(item_pic_image);
	}

	protected void onChangedGroupView() {
		// Redraws only the trail, not the rows. Does nothing before the header has been bound.
		if (group_layout != null) {
			mLogic.addGroupView(group_layout, listener);
		}
	}
	
	class ViewHolder{
		LinearLayout group_layout;
		LinearLayout search_layout;
		
		ImageView item_pic_image, item_select_image, item_margin_line, item_bottom_line;
		TextView item_name_text,  item_position_text;
		
	}
	
	class TrackListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			// The search bar starts the slide-up animation. A trail name passes its "index_i" tag
			// to the logic.
			switch (v.getId()) {
			case R.id.search_layout:
				mActivity.onShowTopAnimation();
				break;
			case R.id.group_name_text:
				mLogic.onClickGroupView(v.getTag().toString());
				break;
			}
		}
	}
}
