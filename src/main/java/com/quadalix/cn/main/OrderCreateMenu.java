/*
 * Shows a full-screen popup over a blurred snapshot of the activity, with today's date and a
 * swipeable pager of order templates. The constructor inflates the layout, sizes the status-bar
 * spacer, wires one listener for clicks and page changes, and then calls onSetItem. onSetItem
 * loads the templates into the application's shared temp data and builds the pager and its page
 * dots from them. showMenu refreshes the date and, if the popup is not already showing, captures
 * and blurs the window as the background. dismissMenu closes the popup and recycles that blurred
 * bitmap.
 */
package com.quadalix.cn.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvelin.R;
import com.lanvelin.module.ModuleActivity;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateInfo;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.FastBlur;
import org.talbenor.logic.PictureLogic;

public class OrderCreateMenu extends PopupWindow {
	
	private Activity mActivity;
	private OrderCreateListener listener;
	private LinearLayout page_layout;
	private ImageView status_bar_image;
	private ViewPager view_pager;
	/**
	 * Index of the dot currently drawn as pressed; it starts at 0 because addPageDots always
	 * presses the first dot.
	 */
	private int pageIndex = 0;
	private TextView day_text, week_text, year_menth_text, module_text;
	private TeamApplication mApp;
	private DateLogic mDateLogic;
	private PictureLogic mPictureLogic;
	private View mView;
	/**
	 * Blurred background made by blur(), kept so dismissMenu can recycle it once the popup is
	 * closed.
	 */
	private Bitmap overlay = null;
	
	public OrderCreateMenu(Activity v){
		mActivity = v;
		initView();
		init();
	}
	
	public void init(){
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	private void initView(){
		mView = View.inflate(mActivity, R.layout.menu_order_create, null);
		
		day_text = (TextView) mView.findViewById(R.id.day_text);
		week_text = (TextView) mView.findViewById(R.id.week_text);
		year_menth_text = (TextView) mView.findViewById(R.id.year_menth_text);
		module_text = (TextView) mView.findViewById(R.id.module_text);
		view_pager = (ViewPager) mView.findViewById(R.id.view_pager);
		page_layout = (LinearLayout) mView.findViewById(R.id.page_layout);
		status_bar_image = (ImageView) mView.findViewById(R.id.status_bar_image);
		
		// Runs after status_bar_image has been looked up, because it resizes that view.
		onInitStatus();
		
		initMenu();
		
		listener = new OrderCreateListener();
		mView.findViewById(R.id.back_layout).setOnClickListener(listener);
		module_text.setOnClickListener(listener);
		view_pager.setOnPageChangeListener(listener);
		
		// mApp and mPictureLogic must be set before onSetItem, which reads templates through mApp
		// and converts the dot margin through mPictureLogic.
		mApp = (TeamApplication) mActivity.getApplication();
		mDateLogic = new DateLogic(mApp);
		mPictureLogic = new PictureLogic();
		onSetItem();
	}
	
	private void initMenu(){
		setFocusable(true); 
		setContentView(mView);
	}
	
	public void onSetItem(){
		int team_id = mApp.getUserInfo().getTeamId();
		int user_id = mApp.getUserInfo().getUserId();
		
		// Fills mApp.getTempData() with this team's and user's templates; the page count, the dots
		// and the adapter below all read from that same shared object.
		mApp.getSQLiteHelper().queryOrderTemplate(mApp, team_id, user_id, mApp.getTempData());
		
		// six templates per page
		int page_size = (mApp.getTempData().getTempListSize() + 5) / 6;
		// The division rounds up, so 7 templates give (7 + 5) / 6 = 2 pages and 0 templates give 0
		// pages, in which case no dots are added.
		addPageDots(page_size);
		
		if(page_size > 1){
			page_layout.setVisibility(View.VISIBLE);
		}else{
			page_layout.setVisibility(View.GONE);
		}
		view_pager.setAdapter(new OrderCPagerAdapter(mActivity, this, mApp.getTempData()));
		int height_item = (int) mActivity.getResources().getDimension(R.dimen.order_height_item);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view_pager.getLayoutParams();
		// The pager is one item height tall for up to three templates and two item heights tall
		// from four templates on.
		if(mApp.getTempData().getTempListSize() > 3){
			height_item *= 2;
		}
		params.height = height_item;
		view_pager.setLayoutParams(params);
	}
	/**
	 * Rebuilds the indicator from scratch, so calling onSetItem again does not stack old dots.
	 * Each dot is tagged "dots" + index, which is how showPage finds it later.
	 */
	private void addPageDots(int size){
		page_layout.removeAllViews();
		if(size == 0){
			return ;
		}
		ImageView dots[] = new ImageView[size];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The 25 dp gap is converted to pixels for the current screen density.
		int ml = mPictureLogic.dip2px(mActivity, 25);
		for(int i = 0; i < dots.length; i++){
			dots[i] = new ImageView(mActivity);
			if(i == 0){
				dots[i].setImageResource(R.drawable.order_dot_press);
				lp.setMargins(0, 0, 0, 0);
		    }else{
		    	dots[i].setImageResource(R.drawable.order_dot_default);
		    	lp.setMargins(ml, 0, 0, 0);
		    }
			dots[i].setTag("dots" + i);
			page_layout.addView(dots[i], lp);
		}
	}
	/**
	 * Moves the pressed image from the old dot to the new one; the null checks cover lookups that
	 * find no dot, for example when no templates were loaded.
	 */
	private void showPage(int index){
		if(pageIndex != index){
			ImageView iv_pre = (ImageView) page_layout.findViewWithTag("dots" + pageIndex);
			ImageView iv_cur = (ImageView) page_layout.findViewWithTag("dots" + index);
			if(iv_pre != null){
				iv_pre.setImageResource(R.drawable.order_dot_default);
			}
			if(iv_cur != null){
				iv_cur.setImageResource(R.drawable.order_dot_press);
			}
			pageIndex = index;
		}
	}
	
	public void showMenu(){
		// The system time is multiplied by 1000 as a long, so the product cannot overflow an int
		// before it is passed on.
		DateInfo dInfo = mDateLogic.getDateInfo(mApp.getSystermTime() * 1000L);
		day_text.setText(dInfo.getDays());
		week_text.setText(dInfo.getWeek());
		year_menth_text.setText(dInfo.getMonth() + "/" + dInfo.getYear());
		
		// The window is captured and blurred only when the popup is first shown, not while it is
		// already on screen.
		if (!isShowing()) {
			setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(), blur()));
			update();
			showAtLocation(mView, Gravity.BOTTOM, 0, 0);
		}
	}
	
	public void dismissMenu(){
		dismiss();
		if(overlay != null){
			overlay.recycle();
			overlay = null;
		}
	}
	
	/**
	 * Takes the decor view's drawing cache, draws it at one eighth of its size with bitmap
	 * filtering, and blurs the result with radius 10. For example, a 1080 x 1920 window becomes a
	 * 135 x 240 overlay. Shrinking the image first keeps the blur cheap, and the popup background
	 * stretches it back to full size.
	 */
	private Bitmap blur(){
		View view = mActivity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache(true);
		Bitmap mBitmap = view.getDrawingCache();
		float scaleFactor = 8;   
        float radius = 10;  
		int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        overlay = Bitmap.createBitmap((int) (width/scaleFactor),(int) (height/scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(mBitmap, 0, 0, paint);
        overlay =  FastBlur.doBlur(overlay, (int)radius, true);
		// Turns the drawing cache off again and recycles the snapshot, since only the small
		// blurred copy is kept.
		view.setDrawingCacheEnabled(false);
		view.buildDrawingCache(false);
        mBitmap.recycle();
		return overlay;
	}
	
	protected void onInitStatus(){
		// Uses the platform's own status bar height when that dimension exists, and the app's
		// status_bar_height dimension otherwise.
		int resourceId = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if(resourceId <= 0){
			resourceId = R.dimen.status_bar_height;
		}
		int height = mActivity.getResources().getDimensionPixelSize(resourceId);
		if(status_bar_image != null){
			status_bar_image.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) status_bar_image.getLayoutParams();
			params.height = height;
			status_bar_image.setLayoutParams(params);
		}
	}
	
	class OrderCreateListener implements View.OnClickListener, ViewPager.OnPageChangeListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_layout:
				dismissMenu();
				break;
			case R.id.module_text:
				// The module screen is started first and the popup is dismissed after it.
				mActivity.startActivity(new Intent(mActivity, ModuleActivity.class));
				dismissMenu();
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int index) {
			showPage(index);
		}
		
	}

}
