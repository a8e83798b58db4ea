/*
 * Builds an emoji panel from a ViewStub that is inflated lazily. On the first show the stub is
 * inflated and the pages are built, and later calls only toggle visibility. Face ids are split
 * into pages of MaxPageNum-1 faces, each a 7-column grid, with a row of dots whose highlight
 * follows the pager. One FaceListener handles both page changes, which update pageIndex, and grid
 * taps, which turn the page and cell position into a face name or a delete request for
 * OnItemFaceListener.
 */
package com.lanvelin.share;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quadalix.cn.news.FaceAdapter;
import com.quadalix.cn.news.FaceInfo;
import com.quadalix.cn.news.MyPagerAdapter;
import com.quadalix.view.MyGridView;
import com.lanvelin.R;

import java.util.ArrayList;

import org.talbenor.logic.PictureLogic;

public class FaceLogic {

	/**
	 * Each page holds MaxPageNum-1 = 20 faces. A tap at cell position 20 is treated as delete, and
	 * MaxPageNum is also handed to every FaceAdapter.
	 */
	private static final int MaxPageNum = 21;
	private static final int sysPageCluNum = 7;
	private final int FaceR_top_bottom;
	
	private int pageIndex = 0;
	private PictureLogic mPictureLogic;
	private ArrayList<View> pageViews;
	private FaceListener listener;
	private OnItemFaceListener mFaceListener;
	private Activity mActivity;
	private LinearLayout face_page_layout;
	private ViewPager face_grid_viewpager;
	private ViewStub expression_stub;
	private View expression_layout;
	
	public FaceLogic(Activity mActivity,ViewStub expression_stub,OnItemFaceListener listener){
		
		this.expression_stub = expression_stub;
		this.mActivity = mActivity;
		this.mFaceListener = listener;
		mPictureLogic = new PictureLogic();
		// The 16dp value is converted to pixels once and used for both the grid padding and the
		// vertical spacing.
		FaceR_top_bottom = mPictureLogic.dip2px(mActivity, 16);
		pageViews = new ArrayList<View>();
		this.listener = new FaceListener();
	}

	private void init(){
		
		face_page_layout = (LinearLayout) expression_layout.findViewById(R.id.face_page_layout);
		
		face_grid_viewpager = (ViewPager) expression_layout.findViewById(R.id.face_grid_viewpager);
		
		addFaceView();
	}
	
	//创建表情布局
	private void addFaceView(){
		
		int [] mFaceLogoId = FaceInfo.getInstance(mActivity.getApplicationContext()).getFaceListLogoId();
		// Example: 45 faces give 45/20 = 2 with remainder 5, so 3 pages.
		int pageSize = getMaxPageNum((mFaceLogoId.length), MaxPageNum);
		addPageDots(pageSize);
		// Clearing first keeps a rebuild from appending duplicate grids to the pager.
		pageViews.clear();
		ColorDrawable background = new ColorDrawable(Color.TRANSPARENT);
		for(int i = 0;i<pageSize;i++){
			MyGridView grid = new MyGridView(mActivity);
			grid.setNumColumns(sysPageCluNum);
			grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			grid.setCacheColorHint(Color.TRANSPARENT);
			grid.setOnItemClickListener(listener);
			grid.setSelector(background);
			grid.setPadding(0, FaceR_top_bottom, 0, FaceR_top_bottom);
			grid.setVerticalSpacing(FaceR_top_bottom);
			int startIndex = i*(MaxPageNum-1);
			// With 45 faces, pages 0 and 1 start at 0 and 20 and hold 20 each. The last page
			// starts at 40 and holds 45 - 2*20 = 5.
			int pageItemSize = (i!=pageSize-1)?(MaxPageNum-1):(mFaceLogoId.length-((pageSize-1)*(MaxPageNum-1)));
			ArrayList<Integer> idlist = new ArrayList<Integer>();
			for(int k =0 ;k<pageItemSize;k++){
				idlist.add(mFaceLogoId[startIndex+k]);
			}
			FaceAdapter mAdapter = new FaceAdapter(mActivity, idlist, MaxPageNum);
			grid.setAdapter(mAdapter);
			pageViews.add(grid);
		}
		face_grid_viewpager.setAdapter(new MyPagerAdapter(pageViews,null));
		face_grid_viewpager.setOnPageChangeListener(listener);
		// pageIndex is still 0 on the first build, which matches the first dot being highlighted
		// in addPageDots.
		face_grid_viewpager.setCurrentItem(pageIndex);
	}
	
	private int getMaxPageNum(int faceNum,int maxPageNum){
		int num;
		// When faceNum is 0 this returns 0, so addPageDots returns early and no grids are built.
		num = faceNum /(maxPageNum-1);
		if(faceNum % (maxPageNum-1) != 0 ){
			num = num + 1;
		}
		return num;
	}
	
	//表情页码
	private void addPageDots(int pageSize){
		
		face_page_layout.removeAllViews();
		
		if(pageSize == 0){
			return;
		}
		
		ImageView[] dots = new ImageView[pageSize];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		int ml = mPictureLogic.dip2px(mActivity, 10);
		for(int i = 0; i < dots.length; i++){
			
			dots[i] = new ImageView(mActivity);
			if(i == 0){
				dots[i].setImageResource(R.drawable.face_dot_press);
				lp.setMargins(0, 0, 0, 0);
			}else{
				dots[i].setImageResource(R.drawable.face_dot_default);
				lp.setMargins(ml, 0, 0, 0);
			}
			// showPage relies on these "dots"+i tags to find the old and new dots.
			dots[i].setTag("dots" + i);
			face_page_layout.addView(dots[i], lp);
		}
	}
	
	private void showPage(int position){
		
		ImageView preDot, selectDot;
		
		// Re-selecting the current page does nothing. A dot that cannot be found is skipped, but
		// pageIndex still moves.
		if(pageIndex != position){
			
			preDot = (ImageView) face_page_layout.findViewWithTag("dots" + pageIndex);
			selectDot = (ImageView) face_page_layout.findViewWithTag("dots" + position);
			
			if(preDot != null){
				preDot.setImageResource(R.drawable.face_dot_default);
			}
			
			if(selectDot != null){
				selectDot.setImageResource(R.drawable.face_dot_press);
			}
			
			pageIndex = position;
		}
	}
	
	public boolean isShowFace(){
		
		// This is false before the first onShowFace, since the stub has not been inflated yet.
		return expression_layout != null && expression_layout.getVisibility() != View.GONE;
	}
	
	public void onShowFace(){
		
		if(expression_layout == null){
			
			// A ViewStub can be inflated only once, so later shows reuse the inflated layout and
			// only change its visibility.
			expression_layout = expression_stub.inflate();
			init();
		}else{
			expression_layout.setVisibility(View.VISIBLE);
		}
	}
	
	public void onGoneFace(){
		
		if(expression_layout != null){
			expression_layout.setVisibility(View.GONE);
		}
	}
	
	
	public interface OnItemFaceListener{
		void onItemFace(String text);
		void onDelInput();
	}
	
	
	class FaceListener implements AdapterView.OnItemClickListener,ViewPager.OnPageChangeListener{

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
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			if(mFaceListener != null){
				
				// Position 20 is the last of the 21 cells on a page and triggers onDelInput
				// instead of inserting a face.
				if(position==20){
					mFaceListener.onDelInput();
				}else{
					// Example: on page 2, cell 3 maps to 2*20 + 3 = 43. An index outside the
					// face-name array, such as an empty cell on a short last page, is ignored.
					int index = pageIndex*(MaxPageNum-1)+position;
					String[] FaceName = FaceInfo.getInstance(mActivity).getFaceNames();
					if(index >= 0 && index < FaceName.length){
						mFaceListener.onItemFace(FaceName[index]);
					}
				}
			}
		}

	}
}
