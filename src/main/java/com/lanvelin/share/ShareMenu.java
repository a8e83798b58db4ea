/*
 * Shows share targets in a popup at the bottom of the screen, laid out as pages of grids with a
 * row of page dots. The constructor inflates the layout, builds one GridView page per six targets
 * in onSetItem, and then creates the PopupWindow. showMenu and dismissMenu open and close the
 * popup and toggle an optional bg_image view. Grid taps reach onClick, which forwards the ShareId
 * to the caller's OnShareListener, and page swipes move the highlighted dot.
 */
package com.lanvelin.share;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.quadalix.cn.news.MyPagerAdapter;
import com.lanvelin.R;

import java.util.ArrayList;

import org.talbenor.logic.PictureLogic;

public class ShareMenu implements OnPageChangeListener, OnDismissListener{

	private PopupWindow popupWindow;
	private OnShareListener listener;
	private PictureLogic mPictureLogic;
	private Activity mActivity;
	private ViewPager view_pager;
	private View mView;
	/**
	 * Optional view that is shown while the popup is open and hidden when it closes; it may be
	 * null.
	 */
	private View bg_image;
	private ArrayList<View> pageViews;
	private LinearLayout page_layout;
	/**
	 * The page whose dot is highlighted; it starts at 0 to match addPageDots, which highlights the
	 * first dot.
	 */
	private int pageIndex = 0;
	
	public ShareMenu(Activity mActivity, ShareData data, OnShareListener listener, View bg_image) {
		this.mActivity = mActivity;
		this.listener = listener;
		this.bg_image = bg_image;
		initView(data);
	}
	
	private void initView(ShareData data){
		pageViews = new ArrayList<View>();
		mPictureLogic = new PictureLogic();
		mView = View.inflate(mActivity, R.layout.menu_share, null);
		view_pager = (ViewPager) mView.findViewById(R.id.view_pager);	
		page_layout = (LinearLayout) mView.findViewById(R.id.page_layout);
		// onSetItem must run before initMenu and after the two findViewById calls, because it uses
		// view_pager and page_layout.
		onSetItem(data);
		initMenu();
	}
	
	private void initMenu(){
		popupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that outside touches and the back key can close the
		// popup on older Android versions.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setContentView(mView);
		popupWindow.setOnDismissListener(this);
	}
	
	public void onSetItem(ShareData data){
		final int page_count = 6;
		// Ceiling division: 5 targets give (5+5)/6 = 1 page, 7 targets give 2 pages, and 0 targets
		// give 0 pages and no dots.
		int pageSize = (data.getShareListSize() + page_count - 1) / page_count;
		addPageDots(pageSize);
		ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
		// Clearing the list lets onSetItem be called again to rebuild the pages for new data.
		pageViews.clear();
		for(int i = 0; i < pageSize; i++){
			View child = View.inflate(mActivity, R.layout.menu_share_gird, null);	
			GridView order_grid = (GridView) child.findViewById(R.id.order_grid);
			order_grid.setSelector(colorDrawable);
			// Each page's adapter receives the full ShareData along with its page index i.
			ShareAdapter mAdapter = new ShareAdapter(mActivity, this, data, i);
			order_grid.setAdapter(mAdapter);
			pageViews.add(child);
		}
		view_pager.setAdapter(new MyPagerAdapter(pageViews, null));
		view_pager.setOnPageChangeListener(this);
		
		// The dot row is shown only when there are two or more pages.
		if(pageSize > 1){
			page_layout.setVisibility(View.VISIBLE);
		}else{
			page_layout.setVisibility(View.GONE);
		}
		
		int height_item = (int) mActivity.getResources().getDimension(R.dimen.share_height_item);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view_pager.getLayoutParams();
		// More than three targets doubles the pager height to two rows, so 5 targets give 2 ×
		// share_height_item.
		if(data.getShareListSize() > 3){
			height_item *= 2;
		}
		params.height = height_item;
		view_pager.setLayoutParams(params);
	}
	
	/**
	 * Rebuilds the dot row, with the first dot highlighted. Each dot is tagged "dots0", "dots1"
	 * and so on so that showPage can find it.
	 */
	private void addPageDots(int pageSize){
	    page_layout.removeAllViews();
		if(pageSize == 0){
			return;
		}
		ImageView[] dots = new ImageView[pageSize];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int ml = this.mPictureLogic.dip2px(mActivity, 25);
		for(int i = 0; i < dots.length; i++){
			dots[i] = new ImageView(mActivity);
			if(i == 0){
				dots[i].setImageResource(R.drawable.face_dot_press);
				lp.setMargins(0, 0, 0, 0);
				
			}else{
				dots[i].setImageResource(R.drawable.face_dot_default);
				lp.setMargins(ml, 0, 0, 0);
			}
			dots[i].setTag("dots" + i);
			page_layout.addView(dots[i], lp);
		}
	}
	
	/**
	 * Moves the highlight from the dot at the old pageIndex to the new one; the null checks skip
	 * any index that has no tagged dot.
	 */
	private void showPage(int pageIndex){
		if(this.pageIndex != pageIndex){			
			ImageView imageView1 = (ImageView) page_layout.findViewWithTag("dots" + this.pageIndex);
			ImageView imageView2 = (ImageView) page_layout.findViewWithTag("dots" + pageIndex);
			if(imageView1 != null){
				imageView1.setImageResource(R.drawable.face_dot_default);
			}
			if(imageView2 != null){
				imageView2.setImageResource(R.drawable.face_dot_press);
			}
			this.pageIndex = pageIndex;
		}
	}
	
	public void showMenu(){
		// Acts only while the popup is hidden, so repeated calls do not show it again. The popup
		// is made focusable so it receives key events such as back.
		if(!popupWindow.isShowing()){
			popupWindow.setAnimationStyle(R.style.AnimationPreview);
			popupWindow.setFocusable(true);
			popupWindow.update();
			popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			if(bg_image != null){
				bg_image.setVisibility(View.VISIBLE);
			}
		}	
	}
	
	public void dismissMenu(){
		popupWindow.dismiss();
		// onDismiss hides bg_image as well, which covers closing by an outside touch or the back
		// key, when this method is not called.
		if(bg_image != null){
			bg_image.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		showPage(position);
	}

	@Override
	public void onDismiss() {
		if(bg_image != null){
			bg_image.setVisibility(View.GONE);
		}
	}

	/**
	 * Entry point for grid taps; the listener passed to the constructor must not be null.
	 */
	protected void onClick(ShareId mShareId){
		listener.onShare(mShareId);
	}
}
