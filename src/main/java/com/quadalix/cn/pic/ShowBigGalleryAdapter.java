package com.quadalix.cn.pic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.quadalix.imageloader.ImageUrlItem;
import com.lanvelin.R;

/**
 * Pages of ShowBigGalleryActivity, one per image of the PicData. Each page's image view is tagged
 * with its big-picture URL, so the page on screen is found again by that tag.
 */
public class ShowBigGalleryAdapter extends PagerAdapter {

	private Activity mActivity;
	private ViewPager gallery_pager;
	private PicData mPicData;

	public ShowBigGalleryAdapter(Activity mActivity, ViewPager gallery_pager, PicData mPicData) {
		this.mActivity = mActivity;
		this.gallery_pager = gallery_pager;
		this.mPicData = mPicData;
	}

	@Override
	public int getCount() {
		return mPicData.getImageUrlsSize();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View convertView = LayoutInflater.from(mActivity).inflate(R.layout.grid_pic_item, null);
		ImageViewTouch gallery_image = (ImageViewTouch) convertView.findViewById(R.id.gallery_image);
		ProgressBar progressbar = (ProgressBar) convertView.findViewById(R.id.progressbar);
		container.addView(convertView);
		ImageUrlItem item = mPicData.getImageUrlsItem(position);
		if (item != null) {
			gallery_image.setTag(item.getBig_pic_url());
			displayImage(gallery_image, progressbar, item.getBig_pic_url());
		}
		return convertView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Null while the current page is not built yet or has no image.
	 */
	public ImageViewTouch getCurrentImageView() {
		ImageUrlItem item = mPicData.getImageUrlsItem(gallery_pager.getCurrentItem());
		if (item == null || item.getBig_pic_url() == null) {
			return null;
		}
		return (ImageViewTouch) gallery_pager.findViewWithTag(item.getBig_pic_url());
	}

	/**
	 * A local path and a URL both load through Glide. The bar goes away once the bitmap arrives.
	 */
	private void displayImage(final ImageViewTouch image, final ProgressBar progressbar, String url) {
		Glide.with(mActivity)
				.load(url)
				.asBitmap()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.error(R.drawable.user_pic_default)
				.into(new SimpleTarget<Bitmap>() {

					@Override
					public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
						progressbar.setVisibility(View.GONE);
						image.setImageBitmapResetBase(bitmap, true);
					}

					@Override
					public void onLoadFailed(Exception e, Drawable errorDrawable) {
						progressbar.setVisibility(View.GONE);
						image.setImageDrawable(errorDrawable);
					}
				});
	}
}
