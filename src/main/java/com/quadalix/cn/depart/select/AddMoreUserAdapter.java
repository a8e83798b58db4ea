package com.quadalix.cn.depart.select;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quadalix.cn.depart.StaffItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.glide.RoundedCornersTransformation;
import org.talbenor.logic.PictureLogic;

/**
 * The strip of picked users' heads under the multi-user picker. The grid is one row: it gets one
 * column per picked user and is widened to fit, inside a horizontal scroll. A tap on a head
 * unpicks it (the activity passes the tap to the logic).
 */
public class AddMoreUserAdapter extends BaseAdapter {

	private static final int ITEM_DP = 40;
	private static final int SPACE_DP = 8;

	private MoreUserSelectActivity mActivity;
	private MoreUserSelectLogic mLogic;
	private GridView mGridView;
	private TeamApplication mApp;

	public AddMoreUserAdapter(MoreUserSelectActivity mActivity, MoreUserSelectLogic mLogic, GridView mGridView) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.mGridView = mGridView;
		mApp = (TeamApplication) mActivity.getApplication();
	}

	/**
	 * Sizes the one-row grid to the number of picked users and redraws it.
	 */
	public void onShowNumColumns(LinearLayout pic_data_layout) {
		PictureLogic mPictureLogic = new PictureLogic();
		int item = mPictureLogic.dip2px(mActivity, ITEM_DP);
		int space = mPictureLogic.dip2px(mActivity, SPACE_DP);
		int size = getCount();
		ViewGroup.LayoutParams params = mGridView.getLayoutParams();
		if (params != null) {
			params.width = size * (item + space);
			mGridView.setLayoutParams(params);
		}
		mGridView.setColumnWidth(item);
		mGridView.setHorizontalSpacing(space);
		mGridView.setNumColumns(size > 0 ? size : 1);
		notifyDataSetChanged();
		pic_data_layout.requestLayout();
	}

	@Override
	public int getCount() {
		return mLogic.getTreeData().getSelectListSize();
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
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.gallery_pic_item, null);
			convertView.findViewById(R.id.pic_add_text).setVisibility(View.GONE);
			int item = new PictureLogic().dip2px(mActivity, ITEM_DP);
			convertView.setLayoutParams(new GridView.LayoutParams(item, item));
		}
		ImageView pic_image = (ImageView) convertView.findViewById(R.id.pic_image);
		StaffItem mItem = mApp.getDepartData().getStaffMap(mLogic.getTreeData().getSelectListItem(position));
		Glide.with(mActivity).load(mItem.getUserUrl()).placeholder(R.drawable.user_head_default)
				.fallback(R.drawable.user_head_default).error(R.drawable.user_head_default)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
				.into(pic_image);
		return convertView;
	}
}
