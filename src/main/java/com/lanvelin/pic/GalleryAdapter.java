/*
 * Shows a swipeable gallery of zoomable full-size images. The URLs come from the activity's image
 * data. Each page is inflated fresh in instantiateItem, tagged with its big-picture URL and filled
 * asynchronously by Glide. getCurrentImageView later finds the visible page's view by that same
 * URL tag. The page count and items are read from the activity on every call, so the adapter keeps
 * no list of its own.
 */
package com.lanvelin.pic;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.cn.pic.*;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanvelin.R;

public class GalleryAdapter extends PagerAdapter {

	private GalleryActivity mActivity;
	private ViewPager gallery_pager;
	
	private int ImageRes;
	
	public GalleryAdapter(GalleryActivity mActivity,ViewPager gallery_pager){
		
		this.mActivity = mActivity;
		this.gallery_pager = gallery_pager;
		// One placeholder drawable serves as both the fallback for a null URL and the error image
		// in displayImage.
		this.ImageRes = R.drawable.user_pic_default;
	}
	
	@Override
	public int getCount() {
		return mActivity.getImageData().getImageUrlsSize();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewHolder mViewHolder = new ViewHolder();
		// A new layout is inflated for every page and nothing is recycled; destroyItem only
		// detaches the view.
		View convertView = LayoutInflater.from(mActivity).inflate(R.layout.grid_pic_item,null);
		mViewHolder.gallery_image = (ImageViewTouch) convertView.findViewById(R.id.gallery_image);
		mViewHolder.progressbar = (ProgressBar) convertView.findViewById(R.id.progressbar);
		((ViewPager) container).addView(convertView);
		ImageUrlItem item = mActivity.getImageData().getImageUrlsItem(position);
		if(item != null){
			String path = item.getBig_pic_url();
			mViewHolder.progressbar.setTag("RoundProgressBar:"+path);
			// getCurrentImageView finds the image view by this plain-URL tag, and the progress
			// bar's prefixed tag keeps the two views from matching the same lookup.
			mViewHolder.gallery_image.setTag(path);
			// The URL is passed twice, but displayImage loads only its last argument.
			displayImage(mViewHolder.gallery_image,mViewHolder.progressbar,path,path);
		}else{
			// With no item, no load starts, so the progress bar keeps its layout visibility.
			mViewHolder.gallery_image.setOnLongClickListener(null);
		}
		return convertView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
	
	@Override
	public void startUpdate(ViewGroup container) {
		
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		
	}
	
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}
	
	class ViewHolder{
		private ImageViewTouch gallery_image;
		private ProgressBar progressbar;
	}
	
	public ImageViewTouch getCurrentImageView(){
		ImageViewTouch mImageView = null;
		// This returns null when there is no item for the current page or no attached page carries
		// that URL tag. If two pages share a URL, findViewWithTag returns whichever match it
		// reaches first.
		ImageUrlItem item = mActivity.getImageData().getImageUrlsItem(gallery_pager.getCurrentItem());
		if(item != null){
			String path = item.getBig_pic_url();
			mImageView = (ImageViewTouch) gallery_pager.findViewWithTag(path);
		}
		return mImageView;
	}
	
	/**
	 * Only the big URL is loaded. The original download is disk-cached, and the progress bar is
	 * hidden once a bitmap arrives or the load fails.
	 */
	private void displayImage(final ImageViewTouch item_pic_image,final ProgressBar roundProgressBar,String url,String BigUrl){
		
		Glide.with(mActivity)
				.load(BigUrl)
				.asBitmap()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.fallback(ImageRes)
				.error(ImageRes)
				.into(new SimpleTarget<Bitmap>(){

					@Override
					public void onResourceReady(Bitmap bitmap,
							GlideAnimation<? super Bitmap> animation) {
						roundProgressBar.setVisibility(View.GONE);
						item_pic_image.setImageBitmapResetBase(bitmap, true);
					}

					@Override
					public void onLoadFailed(Exception e, Drawable errorDrawable) {
						roundProgressBar.setVisibility(View.GONE);
						// errorDrawable is the drawable set through error(ImageRes).
						item_pic_image.setImageDrawable(errorDrawable);
					}
			
		});
	}
}
