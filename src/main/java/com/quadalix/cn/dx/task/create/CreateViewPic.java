/*
 * Builds a picture-attachment row with a title, an add button and a grid of thumbnails backed by
 * the image list in the DxTaskFieldItem. The add button opens a menu. Its first entry starts
 * multi-select for the slots left out of nine, and its second starts the camera. Results arrive
 * through onActivityResult, which the host activity has to forward here. Picks from the gallery
 * are converted and appended. A camera shot is routed through WatermarkActivity before being
 * appended. Tapping a thumbnail opens ShowBigGalleryActivity, whose returned list replaces the
 * stored one. Each change goes through onNotifyDataSetChanged, which refreshes the grid and the
 * add button.
 */
package com.quadalix.cn.dx.task.create;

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
import com.quadalix.cn.pic.BitmapLogic;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.cn.pic.WatermarkActivity;
import com.quadalix.dialog.OnMenuItemClickListener;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.menu.Bitmap_Menu;
import com.quadalix.view.MyGridView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.R;

import java.util.ArrayList;

import org.talbenor.data.IntentKey;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class CreateViewPic implements CreateView {
	
	/**
	 * Number of thumbnail columns used to size each grid cell.
	 */
	private final int picNumClus = 4;	
	/**
	 * Cap on pictures per field; it limits multi-select and hides the add button once reached.
	 */
	private final int max_pic_num = 9;
	private LinearLayout.LayoutParams params;
	
	private TextView title_text;
	private MyGridView pic_grid;
	private ImageView add_image;	
	
	private Activity mActivity;
	
	private DxTaskFieldItem mItem;
	private FieldItem item;

	private ImageView item_line_image;
	private ImageView item_line_left_image;
	
	private ViewPicListener listener;
	private Bitmap_Menu mBitmap_Menu;
	private ViewPicAdapter mAdapter;
	private BitmapLogic mBitmapLogic;

	public CreateViewPic(Activity activity, LinearLayout parentLayout, FieldItem item, DxTaskFieldItem mItem,
                         boolean isEnd){
		this.item = item;
		this.mActivity = activity;
		if(mItem == null){
			this.mItem = new DxTaskFieldItem();
		}else{
			this.mItem = mItem;
		}

		View mView = View.inflate(activity, R.layout.include_create_pic, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		parentLayout.addView(mView, params);

		title_text = (TextView)mView.findViewById(R.id.title_text);
		add_image = (ImageView)mView.findViewById(R.id.add_image);
		pic_grid = (MyGridView)mView.findViewById(R.id.pic_grid);
		// A transparent selector stops the grid drawing a highlight on tap.
		pic_grid.setSelector(new ColorDrawable(0x00000000));
		item_line_left_image = (ImageView)mView.findViewById(R.id.item_line_image);
		item_line_image = (ImageView)mView.findViewById(R.id.item_line_image);

		if (isEnd) {
			item_line_image.setVisibility(View.VISIBLE);
			item_line_left_image.setVisibility(View.GONE);
		} else {
			item_line_image.setVisibility(View.GONE);
			item_line_left_image.setVisibility(View.VISIBLE);
		}

		int w_item = new PictureLogic().dip2px(activity, 50+5);
		int w = activity.getResources().getDisplayMetrics().widthPixels;

		// Splits the width left after a 55 dp margin into four square cells, e.g. a 1080 px screen
		// with a 165 px margin gives (1080-165)/4 = 228 px.
		int ItemWidth = (w-w_item) / picNumClus;
		this.params = new LinearLayout.LayoutParams(ItemWidth,ItemWidth);

		listener = new ViewPicListener();
		add_image.setOnClickListener(listener);
		pic_grid.setOnItemClickListener(listener);
		mBitmap_Menu = new Bitmap_Menu(activity, mView, listener);
		mBitmapLogic = new BitmapLogic();

		// The field id is set even on a passed-in holder, since request codes below are built from
		// it.
		this.mItem.setFid(item.getFid());
		title_text.setText(item.getFname());
		mAdapter = new ViewPicAdapter();
		pic_grid.setAdapter(mAdapter);
		// Draws any pictures already in the holder and sets the add button's visibility.
		onNotifyDataSetChanged();
	}

	class ViewPicListener implements View.OnClickListener, AdapterView.OnItemClickListener, OnMenuItemClickListener{
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_image:
				AndroidSystem mSystem = AndroidSystem.getInstance();
				mSystem.onHideInputKeyboard(mActivity, v);
				mBitmap_Menu.showMenu("");
				break;

			default:
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent mIntent = new Intent(mActivity, ShowBigGalleryActivity.class);

			PicData mPicData = new PicData();
			mPicData.setImageUrls(mItem.getImageList());
			mPicData.setIndex(position);

			Bundle bundle = new Bundle();
			bundle.putParcelable("picData", mPicData);
			mIntent.putExtra("add", true);
			mIntent.putExtras(bundle);
			// Uses the field id as request code so the gallery's result is handled by the
			// GALLERY_RESULT_CODE branch of onActivityResult.
			mActivity.startActivityForResult(mIntent, item.getFid());
		}

		@Override
		public void onMenuItemClick(String tag, int position) {
			if(position == 0){
				// Asks only for the free slots, e.g. with 3 pictures held up to 6 more can be
				// chosen.
				mBitmapLogic.takePicMultiselect(mActivity, (max_pic_num-mItem.getImageListSize()), item.getFid());
			}else if(position == 1){
				// Offsetting the request code by the field id keeps camera results apart from the
				// gallery and watermark results of the same field.
				mBitmapLogic.takePhoto(mActivity, IntentKey.request_code_take_photo_add + item.getFid());
			}
		}
	}

	private void onNotifyDataSetChanged(){
		// The add button stays visible while fewer than nine pictures are held.
		if(mItem.getImageListSize()<max_pic_num){
			add_image.setVisibility(View.VISIBLE);
		}else{
			add_image.setVisibility(View.GONE);
		}
		mAdapter.notifyDataSetChanged();
	}

	private class ViewPicAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The grid size follows the holder's list directly, so the list must change before
			// notifyDataSetChanged is called.
			return mItem.getImageListSize();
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
			ViewHolder mViewHolder = null;
			// New cells are inflated once and sized square with params; recycled cells reuse the
			// holder stored in the tag.
			if(convertView == null){
				mViewHolder = new ViewHolder();
				convertView = View.inflate(mActivity, R.layout.gallery_work_pic_item, null);
				mViewHolder.picImg = (ImageView)convertView.findViewById(R.id.pic_data_image);
				mViewHolder.picImg.setLayoutParams(params);
				convertView.setTag(mViewHolder);
			}else{
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			displayImage(mViewHolder.picImg, mItem.getImageListItem(position).getSmall_pic_url());
			return convertView;
		}

		private void displayImage(ImageView picImage, String picUrl){
			// Shows the placeholder when the URL is null or loading fails; SOURCE caching keeps
			// the downloaded original on disk.
			Glide.with(mActivity).load(picUrl).fallback(R.drawable.pic_down_default)
					.error(R.drawable.pic_down_default).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(picImage);
		}

		private class ViewHolder{
			ImageView picImg;
		}
	}

	@Override
	public boolean isCreateNeed() {
		boolean isNeed = true;
		if(item.getIs_need() == 1){
			if(mItem.getImageListSize() == 0){
				isNeed = false;
			}
		}
		return isNeed;
	}

	@Override
	public DxTaskFieldItem getDxTaskFieldItem() {
		// Returns the holder as is, because the activity-result callbacks keep its image list
		// current.
		return mItem;
	}

	@Override
	public FieldItem getFieldItem() {
		return item;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == item.getFid()){
			// Each returned path is converted into a small and a big picture path; entries with
			// fewer than two results are skipped, and the grid refreshes once after the loop.
			if(resultCode == 52226 && data != null){
				ArrayList<String> paths = data.getStringArrayListExtra("Key_SelectedPicUrls");
				if(paths != null && paths.size()>0){
					for (int i = 0; i < paths.size(); i++) {
						String[] pic = mBitmapLogic.onResultToPic(mActivity, paths.get(i));
						if(pic != null && pic.length>=2){
							// This local named item hides the FieldItem field inside the loop.
							ImageUrlItem item = new ImageUrlItem();
							item.setSmall_pic_url(pic[0]);
							item.setBig_pic_url(pic[1]);
							mItem.addImageList(item);
						}
					}
					onNotifyDataSetChanged();
				}
			}else if(resultCode == ShowBigGalleryActivity.GALLERY_RESULT_CODE){
				if(data != null){
					PicData mPicData = data.getParcelableExtra("picData");
					// Clearing before adding the whole returned list lets removals made in the
					// gallery take effect.
					mItem.clearImageList();
					mItem.addAllImageList(mPicData.getImageUrls());
					onNotifyDataSetChanged();
				}
			}else if(resultCode == IntentKey.result_code_mark){
				String path = data.getStringExtra("path");
				String small_path = data.getStringExtra("small_path");
				ImageUrlItem item = new ImageUrlItem();
				item.setSmall_pic_url(small_path);
				item.setBig_pic_url(path);
				mItem.addImageList(item);
				onNotifyDataSetChanged();
			}
		}else if(requestCode == IntentKey.request_code_take_photo_add + item.getFid()){
			// Any result other than cancel reads the temporary camera file and sends it to
			// WatermarkActivity under the field id, so it comes back through the result_code_mark
			// branch above.
			if(resultCode != Activity.RESULT_CANCELED){
				String[] pic = mBitmapLogic.onResultToPic(mActivity, FileLogic.PIC_FILE_TEMP);
				if(pic != null && pic.length>=2){
					Intent mIntent = new Intent(mActivity, WatermarkActivity.class);
					mIntent.putExtra("small_path", pic[0]);
					mIntent.putExtra("path", pic[1]);
					mActivity.startActivityForResult(mIntent, item.getFid());
				}
			}
		}
	}
}
