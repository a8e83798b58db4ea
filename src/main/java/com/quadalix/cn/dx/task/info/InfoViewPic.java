/*
 * Shows one task field as a titled grid of image thumbnails, four per row, inside a parent layout.
 * The constructor works out a square cell size from the screen width, has the field item prepare
 * its image list, and then attaches the adapter, which loads each thumbnail URL through Glide.
 * Tapping a cell hands the whole image list and the tapped index to ShowBigGalleryActivity for a
 * full-size view. Swapping the item through onNotifyDxTaskFieldItem prepares the new list and
 * refreshes the grid.
 */
package com.quadalix.cn.dx.task.info;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.dx.task.DxTaskFieldItem;
import com.quadalix.cn.dx.task.FieldItem;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.view.MyGridView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.R;

import org.talbenor.logic.PictureLogic;
import org.talbenor.logic.TextLogic;

public class InfoViewPic implements InfoView {

	/**
	 * Number of grid columns; the cell width is divided by this value.
	 */
	private final int picNumClus = 4;
	
	private DxTaskFieldItem mItem;
	private FieldItem item;
	private Activity mActivity;
	/**
	 * mParams sizes the whole block in its parent, while params sizes each square thumbnail; they
	 * are not interchangeable.
	 */
	private LinearLayout.LayoutParams mParams;
	private LinearLayout.LayoutParams params;
	private View mView;
	private TextView item_title_text;
	private MyGridView pic_grid;
	private TextLogic mLogic;
	private ViewPicAdapter mAdapter;
	private ViewPicListener listener;
	
	public InfoViewPic(Activity mActivity, LinearLayout parent, FieldItem item, DxTaskFieldItem mItem) {
		this.mActivity = mActivity;
		this.item = item;
		this.mItem = mItem;
		mLogic = new TextLogic();
		mView = View.inflate(mActivity, R.layout.include_info_pic, null);
		mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		parent.addView(mView, mParams);
		item_title_text = (TextView) mView.findViewById(R.id.item_title_text);
		pic_grid = (MyGridView) mView.findViewById(R.id.pic_grid);
		pic_grid.setSelector(new ColorDrawable(0));
		int space = new PictureLogic().dip2px(mActivity, 55);
		int sw = mActivity.getResources().getDisplayMetrics().widthPixels;
		// Four equal cells share the screen width left after the 55dp margin; for example, with a
		// 1080 px screen and a 160 px margin, each cell is (1080 - 160) / 4 = 230 px square.
		int ItemWidth = (sw - space) / picNumClus;
		params = new LinearLayout.LayoutParams(
				ItemWidth, ItemWidth);
		item_title_text.setText(item.getFname());
		// Runs before the adapter is set, since getCount and getView read the list this prepares.
		mItem.onShowImageList(mLogic);
		listener = new ViewPicListener();
		pic_grid.setOnItemClickListener(listener);
		mAdapter = new ViewPicAdapter();
		pic_grid.setAdapter(mAdapter);
	}

	@Override
	public DxTaskFieldItem getDxTaskFieldItem() {
		return mItem;
	}

	@Override
	public FieldItem getFieldItem() {
		return item;
	}

	@Override
	public void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onNotifyDxTaskFieldItem(DxTaskFieldItem mItem) {
		this.mItem = mItem;
		mItem.onShowImageList(mLogic);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onAddView(LinearLayout parent) {
		parent.addView(mView, mParams);
	}
	
	private class ViewPicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mItem.getImageListSize();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = View.inflate(mActivity, R.layout.gallery_work_pic_item, null);
				mHolder.picImg = (ImageView) convertView.findViewById(R.id.pic_data_image);
				// Every new cell gets the same square size, and recycled cells keep it, so all
				// thumbnails line up in the grid.
				mHolder.picImg.setLayoutParams(params);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			// Loads the small version of the image; the full-size viewer is reached only through a
			// tap.
			displayImage(mHolder.picImg, mItem.getImageListItem(position).getSmall_pic_url());
			return convertView;
		}
		
		private void displayImage(ImageView picImage, String picUrl) {
			// A null URL shows the fallback drawable and a failed load shows the error drawable,
			// both the same default picture; SOURCE caches the downloaded original on disk.
			Glide.with(mActivity).load(picUrl).fallback(R.drawable.pic_down_default)
			.error(R.drawable.pic_down_default).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(picImage);
		}
		
		private class ViewHolder {
			ImageView picImg;
		}
	}
	
	class ViewPicListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent mIntent = new Intent(mActivity,
					ShowBigGalleryActivity.class);
			PicData picData = new PicData();
			// Passes the whole list and the tapped index so the viewer can open at that picture
			// and page through the rest.
			picData.setImageUrls(mItem.getImageList());
			picData.setIndex(position);
			Bundle mBundle = new Bundle();
			mBundle.putParcelable("picData", picData);
			// With "add" set to false, the viewer is opened as view only.
			mIntent.putExtra("add", false);
			mIntent.putExtras(mBundle);
			// Request code 1 marks this result when it returns to the hosting activity.
			mActivity.startActivityForResult(mIntent, 1);
		}
	}
}
