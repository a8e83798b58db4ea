/*
 * Supplies one ViewPager page per template id, taken from the application's TempData when the
 * adapter is built. Each page is inflated fresh and sized so its QR image is a square spanning the
 * screen width minus margins. The QR bitmap is generated from the template's share URL and cached
 * under that URL behind a soft reference, so revisiting a page can reuse it. A page's share button
 * opens the activity's menu, and its save button passes that page's code_layout to
 * ShareCodeLogic.onSave. onDestroy recycles every cached bitmap that is still alive.
 */
package com.lanvelin.share;

import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelin.R;
import com.lanvelin.order.TempItem;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.EncodingUtils;

public class ShareCodePagerAdapter extends PagerAdapter{

	private ShareCodeActivity mActivity;
	private TeamApplication mApp;
	private ShareCodeLogic mLogic;

	/**
	 * A copy of the ids, so the page count stays fixed even if TempData's list changes later; the
	 * menu adapter, by contrast, reads the list live.
	 */
	private ArrayList<Integer> mTempList;

	/**
	 * Keys are share URLs; soft references let the garbage collector reclaim bitmaps under memory
	 * pressure, and loadDrawable then regenerates them.
	 */
	private LinkedHashMap<String, SoftReference<Bitmap>> imageCache;

	public ShareCodePagerAdapter(ShareCodeActivity mActivity, ShareCodeLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.mApp = (TeamApplication) mActivity.getApplication();

		this.mTempList = new ArrayList<Integer>();
		this.mTempList.addAll(mApp.getTempData().getTempList());

		imageCache = new LinkedHashMap<String, SoftReference<Bitmap>>();
	}

	@Override
	public int getCount() {
		return mTempList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view itself is the key object returned from instantiateItem, so identity
		// comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// No view recycling: every call inflates a new page, adds it to the pager and returns it
		// as the page key.
		View convertView = View.inflate(mActivity, R.layout.share_code_item, null);

		FrameLayout code_layout = (FrameLayout) convertView.findViewById(R.id.code_layout);
		LinearLayout code_data_layout = (LinearLayout) convertView.findViewById(R.id.code_data_layout);
		TextView name_text = (TextView) convertView.findViewById(R.id.name_text);
		TextView team_name_text = (TextView) convertView.findViewById(R.id.team_name_text);
		ImageView code_image = (ImageView) convertView.findViewById(R.id.code_image);
		
		TextView share_text = (TextView) convertView.findViewById(R.id.share_text);
		TextView save_text = (TextView) convertView.findViewById(R.id.save_text);
		
		int tid = mTempList.get(position);
		TempItem tItem = mApp.getTempData().getTempMap(tid);
		
		// Sizing runs before the texts are filled, and it also generates or fetches the QR bitmap
		// for this template.
		onSetLayoutParams(code_image, code_data_layout, code_layout, tItem);

		name_text.setText(tItem.getTname());
		team_name_text.setText(mApp.getUserInfo().getTeam_name());
		
		// Each page gets its own listener bound to its own code_layout, so saving captures the
		// page whose button was pressed.
		ShareListener listener = new ShareListener(code_layout);
		
		share_text.setOnClickListener(listener);
		save_text.setOnClickListener(listener);
		
		((ViewPager)container).addView(convertView);
		return convertView;
	}
	
	protected void onSetLayoutParams(ImageView code_image, LinearLayout code_data_layout, FrameLayout code_layout, TempItem tItem){
		int widthPixels = mActivity.getResources().getDisplayMetrics().widthPixels;
		int layout_margin = mActivity.getResources().getDimensionPixelOffset(R.dimen.code_layout_margin);
		int margin = mActivity.getResources().getDimensionPixelOffset(R.dimen.code_margin);

		// For example, a width of 1080 with layout_margin 30 and margin 40 gives 1080 - 60 - 80 =
		// 940 pixels for both image sides.
		int s_w = widthPixels - layout_margin * 2 - margin * 2;
		
		FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) code_image.getLayoutParams();
		imageParams.width = s_w;
		imageParams.height = s_w;
		code_image.setLayoutParams(imageParams);
		
		// An UNSPECIFIED measure spec with size 0 lets code_data_layout report its natural size,
		// unconstrained by the parent.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		code_data_layout.measure(w, h);
		int dataHeight = code_data_layout.getMeasuredHeight();
		int dataWidth = code_data_layout.getMeasuredWidth();
		LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) code_layout
				.getLayoutParams();
		// The outer code_layout takes the measured data height, which is what onSave later
		// captures.
		mParams.height = dataHeight;
		code_layout.setLayoutParams(mParams);
		
		// The QR bitmap is generated at the measured data-layout width, not at s_w, and scaled
		// into the square image view.
		code_image.setImageBitmap(loadDrawable(tItem.getShare_url(), dataWidth));
	}

	@Override
	public void startUpdate(View arg0) {

	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView((View)object);
	}

	@Override
	public Parcelable saveState() {
		// Returning null means the pager keeps no adapter state across a restore.
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	/**
	 * Returns the cached bitmap when its soft reference is still live and not recycled; otherwise
	 * it builds a square QR code and replaces the entry. The width is not part of the key, so a
	 * cached bitmap is returned whatever width is requested.
	 */
	protected Bitmap loadDrawable(String info, int width) {
		Bitmap draw = null;
		if (imageCache.containsKey(info)) {
			SoftReference<Bitmap> softReference = imageCache.get(info);
			if (softReference != null && softReference.get() != null
					&& !softReference.get().isRecycled()) {
				draw = softReference.get();
				return draw;
			}
		}
		draw =  EncodingUtils.createQRCode(info, width, width, null);
		imageCache.put(info, new SoftReference<Bitmap>(draw));
		return draw;
	}

	/**
	 * Entries stay in the map after recycling; a later loadDrawable sees isRecycled and
	 * regenerates the bitmap.
	 */
	protected void onDestroy(){
		Iterator<Map.Entry<String, SoftReference<Bitmap>>> iter = imageCache.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, SoftReference<Bitmap>> entry = iter.next();
			SoftReference<Bitmap> softReference = entry.getValue();
			if (softReference != null && softReference.get() != null
					&& !softReference.get().isRecycled()) {
				softReference.get().recycle();
			}
		}
	}
	
	class ShareListener implements View.OnClickListener{
		private FrameLayout code_layout;
		
		public ShareListener(FrameLayout code_layout){
			this.code_layout = code_layout;
		}
		
		@Override
		public void onClick(View v) {
			// Only share_text and save_text register this listener; any other id falls through and
			// does nothing.
			switch (v.getId()) {
			case R.id.share_text:
				mActivity.showMenu();
				break;
			case R.id.save_text:
				mLogic.onSave(code_layout);
				break;
			}
		}
	}
	
}
