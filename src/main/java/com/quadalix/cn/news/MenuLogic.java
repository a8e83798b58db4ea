/*
 * Drives a lazily built attachment menu: a grid of four icons inflated from a ViewStub the first
 * time it is shown, and afterwards only switched between VISIBLE and GONE. Clicks on a cell start
 * a picture pick, a photo capture or one of two activities for result, then hide the menu, and
 * picture results are read back through the shared BitmapLogic. gridView and mAdapter stay null
 * until the first onShowMenu call.
 */
package com.quadalix.cn.news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.quadalix.cn.file.FileMainActivity;
import com.quadalix.cn.location.LocationMapActivity;
import com.quadalix.cn.pic.BitmapLogic;
import com.lanvelin.R;

import org.talbenor.logic.FileLogic;

public class MenuLogic implements AdapterView.OnItemClickListener {
	
	private GridView gridView;
	private ViewStub menu_stub;
	/**
	 * Null until the stub is first inflated; onShowMenu and isShowMenu use its nullness to tell
	 * whether the menu exists yet.
	 */
	private View menu_layout;
	private MenuAdapter mAdapter;
	private LayoutInflater inflater;
	private BitmapLogic mBitmapLogic;
	private Activity mActivity;

	public MenuLogic(Activity mActivity, ViewStub menu_stub) {
		this.menu_stub = menu_stub;
		this.mActivity = mActivity;
		inflater = LayoutInflater.from(mActivity);
		mBitmapLogic = new BitmapLogic();
	}
	
	/**
	 * Must run only after menu_layout has been inflated; it binds the grid to a new adapter and
	 * routes its clicks back to this object.
	 */
	private void init() {	
		
		gridView = (GridView) menu_layout.findViewById(R.id.menu_grid);
		// A fully transparent selector, so a tapped cell shows no highlight.
		gridView.setSelector(new ColorDrawable(0));
		mAdapter = new MenuAdapter();
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(this);
	}
	
	protected void onShowMenu() {
		if(menu_layout == null){
			// A ViewStub can be inflated only once, so later shows reuse menu_layout instead of
			// inflating again.
			menu_layout = menu_stub.inflate();
			this.init();
		}else{
			menu_layout.setVisibility(View.VISIBLE);
		}
	}
	
	protected void onGoneMenu() {
		if(menu_layout != null){
			menu_layout.setVisibility(View.GONE);
		}
	}
	
	public boolean isShowMenu(){
		// Returns false both before the first show and after onGoneMenu.
		return menu_layout != null && menu_layout.getVisibility() != View.GONE;
	}
	
	protected String[] onResultAblumToPic(Activity mActivity, String path){
		return mBitmapLogic.onResultToPic(mActivity, path);
	}
	
	/**
	 * Same as onResultAblumToPic, but with the stored activity and the fixed path
	 * FileLogic.PIC_FILE_TEMP.
	 */
	protected String[] onResultToPic(){
		return mBitmapLogic.onResultToPic(mActivity, FileLogic.PIC_FILE_TEMP);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow the order of MenuAdapter.logos. Each handled case hides the menu after
		// launching its action, and a position outside 0 to 3 does nothing.
		switch (position) {
		case 0:
			mBitmapLogic.takePicMultiselect(mActivity, 9);
			this.onGoneMenu();
			break;
		case 1:
			mBitmapLogic.takePhoto(mActivity, 20002);
			this.onGoneMenu();
			break;
		case 2:
			Intent location = new Intent(mActivity, LocationMapActivity.class);
			mActivity.startActivityForResult(location, 1);
			this.onGoneMenu();
			break;
		case 3:
			Intent file = new Intent(mActivity, FileMainActivity.class);
			mActivity.startActivityForResult(file, 1);
			this.onGoneMenu();
			break;
		default:
			break;
		}
	}

	class MenuAdapter extends BaseAdapter{

		/**
		 * getCount is taken from this array, so a new entry also needs a matching case in
		 * onItemClick.
		 */
		private int[] logos = new int[]{R.drawable.album_logo, R.drawable.photo_logo,
				R.drawable.location_logo, R.drawable.file_send_logo};
		
		@Override
		public int getCount() {
			return logos.length;
		}

		@Override
		public Object getItem(int position) {
			// Items carry no data; clicks are dispatched by position alone.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A view is inflated and its ImageView cached in a ViewHolder tag only when there is
			// no convertView to reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.menu_grid_item, null);
				holder.menu_item_image = (ImageView) convertView.findViewById(R.id.menu_item_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.menu_item_image.setImageResource(logos[position]);
			return convertView;
		}
		
		private class ViewHolder {
			ImageView menu_item_image;
		}
	}
}
