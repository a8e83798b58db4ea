/*
 * Shows an order field's images as square thumbnails in a four-column grid, loading each
 * small-picture URL with Glide. Tapping a thumbnail opens PicEditActivity with the full image
 * list, the tapped index, the order and the field id. The field id also serves as the request
 * code, so the caller can tell which field a result belongs to.
 */
package com.lanvelin.order.info;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quadalix.cn.pic.PicData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.R;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.edit.PicEditActivity;

public class InfoPicAdapter extends BaseAdapter {

	private Activity mActivity;
	private OrderFieldItem mItem;
	private OrderItem mOrderItem;
	private LinearLayout.LayoutParams params;
	/**
	 * Column count used to size each square cell from the screen width.
	 */
	private final int picNumClus = 4;
	private boolean isEdit;
	private ViewPicListener listener;

	public InfoPicAdapter(Activity activity, OrderFieldItem item, OrderItem orderItem, GridView pic_grid, boolean isEdit) {
		this.mActivity = activity;
		this.isEdit = isEdit;
		this.mItem = item;
		this.mOrderItem = orderItem;
		listener = new ViewPicListener();
		pic_grid.setOnItemClickListener(listener);
		// Cell size is computed once here from the screen width at construction time and reused
		// for every row.
		float screen = activity.getResources().getDisplayMetrics().widthPixels;
		float margin_left = activity.getResources().getDimension(R.dimen.pic_margin_left);
		float margin_right = activity.getResources().getDimension(R.dimen.pic_margin_right);
		float pacing = activity.getResources().getDimension(R.dimen.pic_pacing);
		
		screen = screen - margin_left - margin_right;
		// Available width minus the gaps between columns, split into four; e.g. 1080 px with 30 px
		// margins on each side and 10 px spacing gives (1020 - 30) / 4 = 247 px after truncation.
		int ItemWidth = (int) ((screen - pacing*(picNumClus - 1))/picNumClus);
		params = new LinearLayout.LayoutParams(ItemWidth, ItemWidth);
	}

	@Override
	public int getCount() {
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
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.gallery_work_pic_item, null);
			holder.picImg = (ImageView) convertView.findViewById(R.id.pic_data_image);
			// All thumbnails share one LayoutParams instance, so every cell gets the same square
			// size.
			holder.picImg.setLayoutParams(params);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only the small URL is loaded here; the full list goes to the editor on tap.
		String smallUrl = mItem.getImageListItem(position).getSmall_pic_url();
		displayImage(holder.picImg, smallUrl);
		
		return convertView;
	}
	
	private void displayImage(ImageView picImage,String picUrl){
		// The same default drawable is shown while loading, for a null URL and on failure, and the
		// source image is kept in the disk cache.
		Glide.with(mActivity).load(picUrl)
				.placeholder(R.drawable.pic_down_default)
				.fallback(R.drawable.pic_down_default)
				.error(R.drawable.pic_down_default)
				.crossFade()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(picImage);
	}
	
	class ViewPicListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

			Intent intent = new Intent(mActivity, PicEditActivity.class);
			PicData itemData = new PicData();
			// The editor receives the whole image list plus the tapped index rather than a single
			// picture.
			itemData.setImageUrls(mItem.getImageList());
			itemData.setIndex(position);
			intent.putExtra("picData", itemData);
			intent.putExtra("add", isEdit);// true 编辑状态 ， false 浏览状态
			
			intent.putExtra("order_item", mOrderItem);
			intent.putExtra("field_id", mItem.getFid());
			// The field id is reused as the request code, so results can be routed back to this
			// field.
			mActivity.startActivityForResult(intent, mItem.getFid());
		}
		
	}
	
	private class ViewHolder{
		ImageView picImg;
	}
}
