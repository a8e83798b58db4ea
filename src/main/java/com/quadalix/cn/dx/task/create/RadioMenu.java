/*
 * Shows a bottom popup with a title and a single-choice list of strings, and reports the tapped
 * string to a listener. The constructor builds the views, adapter and popup once. Each onShowMenu
 * call stores a tag, shows the popup and dims the activity window to half. Tapping an item records
 * its position, dismisses the popup and passes the tag with the chosen string to
 * OnRadioMenuListener. Every way of closing the popup (cancel text, touching outside, picking an
 * item) brings the window alpha back to 1.0.
 */
package com.quadalix.cn.dx.task.create;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvelin.R;

import org.talbenor.logic.PictureLogic;

public class RadioMenu {

	private Activity mActivity;

	private View mView;

	private ListView data_list;

	private PopupWindow popupWindow;

	private OnRadioMenuListener mListener;

	private String[] data;

	private RadioAdapter mAdapter;

	/**
	 * -1 means nothing has been picked yet, so no row shows the selection image until an item is
	 * tapped; the value is kept between showings.
	 */
	private int index = -1;

	/**
	 * Set on each onShowMenu and returned unchanged in onRadio, so one listener can tell apart the
	 * places that opened the menu.
	 */
	private String tag;

	public RadioMenu(Activity mActivity, String title, String[] data, OnRadioMenuListener mListener) {
		this.mActivity = mActivity;
		this.mListener = mListener;
		this.data = data;
		initView(title);
	}

	private void initView(String title){
		mView = View.inflate(mActivity, R.layout.menu_radio, null);
		data_list = (ListView) mView.findViewById(R.id.data_list);
		TextView title_text = (TextView) mView.findViewById(R.id.item_title_text);

		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Runs after data_list is looked up; it casts the list's layout params to
		// LinearLayout.LayoutParams, so the list must sit in a LinearLayout in menu_radio.
		onSetListHight();

		title_text.setText(title);

		RadioMenuListener listener = new RadioMenuListener();
		mView.findViewById(R.id.cancel_text).setOnClickListener(listener);
		data_list.setOnItemClickListener(listener);

		mAdapter = new RadioAdapter();
		data_list.setAdapter(mAdapter);

		popupWindow = new PopupWindow(mView,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// A non-null background together with setOutsideTouchable lets a touch outside the popup
		// dismiss it, which then calls onDismiss to restore the alpha.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(mView);
		popupWindow.setOnDismissListener(listener);
	}

	public void onShowMenu(String tag){
		this.tag = tag;
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.setFocusable(true);
		popupWindow.update();
		popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
		// Dims the whole activity window while the menu is open; onDismissMenu and onDismiss both
		// set it back to 1.0.
		setAlpha(0.5f);
	}

	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Height is 40dp per row for at most six rows: 3 items give 120dp, 10 items stop at 240dp and
	 * the list scrolls, and an empty array gives height 0.
	 */
	protected void onSetListHight() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) data_list.getLayoutParams();
		int i = 0;
		if(data.length <= 6){
			i = data.length;
		}else{
			i = 6;
		}
		params.height = new PictureLogic().dip2px(mActivity, 40.0f) * i;
		data_list.setLayoutParams(params);
	}

	private void onDismissMenu(){
		if(popupWindow != null){
			popupWindow.dismiss();
		}
		setAlpha(1.0f);
	}

	private void setAlpha(float alpha) {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = alpha;
		mActivity.getWindow().setAttributes(lp);
	}

	class RadioMenuListener implements View.OnClickListener, PopupWindow.OnDismissListener, AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.cancel_text:
					onDismissMenu();
					break;
			}
		}

		@Override
		public void onDismiss() {
			setAlpha(1.0f);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Stored before dismissing so that later getView calls mark this row as selected.
			index = position;
			onDismissMenu();
			if(mListener != null){
				mListener.onRadio(tag, data[position]);
			}
		}
	}

	class RadioAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return fixed values; rows are read straight from data by
			// position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			if(null == convertView){
				mHolder = new ViewHolder();
				convertView = View.inflate(mActivity, R.layout.list_radio_item, null);
				mHolder.item_text = (TextView) convertView.findViewById(R.id.item_text);
				mHolder.item_select_image = (ImageView) convertView.findViewById(R.id.item_select_image);
				convertView.setTag(mHolder);
			}else{
				mHolder = (ViewHolder) convertView.getTag();
			}

			mHolder.item_text.setText(data[position]);
			// Only the row whose position matches index shows the image; the others are set to
			// GONE so that recycled views do not keep an old mark.
			if(index == position){
				mHolder.item_select_image.setVisibility(View.VISIBLE);
			}else{
				mHolder.item_select_image.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder{

			private TextView item_text;

			private ImageView item_select_image;
		}
	}

	public interface OnRadioMenuListener{

		void onRadio(String tag,String value);
	}
}
