/*
 * Shows a bottom popup list from which one option is picked. A show call can replace the options
 * and title and mark the row equal to the current value, then it opens the popup and dims the
 * activity window. Tapping a row marks it, closes the popup, and passes the show-time tag and the
 * picked text to OnRadioMenuListener. Cancel or an outside touch closes the popup with no
 * callback. The adapter draws the mark from index, so index must be set before
 * notifyDataSetChanged.
 */
package com.lanvelin.order.create;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.lanvelin.R;

import org.talbenor.logic.PictureLogic;

public class RadioMenu {

	private ListView data_list;
	private TextView title_text;
	
	private Activity mActivity;
	private PopupWindow popupWindow;
	private OnRadioMenuListener mListener;
	
	private View mView;
	private RadioAdapter mAdapter;
	
	private String[] data;
	/**
	 * Set on each show and handed back with the pick, so one menu can serve several callers.
	 */
	private String tag;
	/**
	 * The marked row, where -1 means none. It is kept across shows and is only changed by a match,
	 * a pick or a replacement of the options.
	 */
	private int index = -1;
	
	public RadioMenu(Activity activity, String title, String[] datas, OnRadioMenuListener listener) {
		this.mActivity = activity;
		this.mListener = listener;
		
		// data must be set before initView, which reads data.length for the list height; a null
		// array would fail there.
		this.data = datas;
		
		initView(title);
	}

	private void initView(String title) {
		mView = View.inflate(mActivity, R.layout.menu_radio, null);
		data_list = (ListView) mView.findViewById(R.id.data_list);
		title_text = (TextView) mView.findViewById(R.id.item_title_text);
		
		data_list.setSelector(new ColorDrawable(0));
		
		onSetListHight();
		
		title_text.setText(title);
		
		RadioMenuListener mItemListener = new RadioMenuListener();
		mView.findViewById(R.id.cancel_text).setOnClickListener(mItemListener);
		data_list.setOnItemClickListener(mItemListener);
		
		mAdapter = new RadioAdapter();
		data_list.setAdapter(mAdapter);
		
		popupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(mView);
		popupWindow.setOnDismissListener(mItemListener);
	}
	
	public void onShowMenu(String tag, String title, String[] datas, String select) {
		this.data = datas;
		// Cleared because an index into the old options would mark an unrelated row in the new
		// ones.
		index = -1;
		onSetListHight();
		title_text.setText(title);
		onShowMenu(tag, select);
	}
	
	public void onShowMenu(String tag, String select) {
		// The first equal option wins. With no match, index keeps its previous value, so the
		// previous row stays marked. If the options were replaced, no row is marked.
		for (int i = 0;i < data.length;i++) {
			if (data[i].equals(select)) {
				index = i;
				break;
			}
		}
		
		onNotifyDataSetChanged();
		
		onShowMenu(tag);
	}
	
	public void onShowMenu(String tag) {
		this.tag = tag;

		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.setFocusable(true);
		popupWindow.update();
		popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);

		// Dims the activity window; onDismiss and onDismissMenu set alpha back to 1.
		setAlpha(0.5f);
	}
	
	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onSetListHight() {
		LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) data_list.getLayoutParams();
		// At most six 40dp rows are shown: 4 options give 160dp, and 8 give 240dp with the rest
		// scrolling.
		int item_length = 6;
		if (data.length <= 6) {
			item_length = data.length;
		}
		mParams.height = item_length * new PictureLogic().dip2px(mActivity, 40);
		data_list.setLayoutParams(mParams);
	}
	
	private void onDismissMenu() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		
		setAlpha(1);
	}
	
	private void setAlpha(float alpha) {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = alpha;
		mActivity.getWindow().setAttributes(lp);
	}	
	
	class RadioMenuListener implements OnClickListener,OnDismissListener,OnItemClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_text:
				onDismissMenu();
				break;
			default:
				break;
			}
		}

		@Override
		public void onDismiss() {
			// Runs on every dismissal, including outside touches, so the dim never outlasts the
			// popup.
			setAlpha(1.0f);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// The listener receives data[position], the option text, not the index.
			index = position;
			onDismissMenu();
			if (mListener != null) {
				mListener.onRadio(tag, data[position]);
			}
		}
		
	}
	
	public interface OnRadioMenuListener {
		public void onRadio(String tag, String select);
	}
	
	class RadioAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.length;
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mActivity, R.layout.list_radio_item, null);
				holder.item_text = (TextView) convertView.findViewById(R.id.item_text);
				holder.item_select_image = (ImageView) convertView.findViewById(R.id.item_select_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.item_text.setText(data[position]);
			// Both branches are needed because rows are recycled through the ViewHolder; otherwise
			// a stale visible mark could show on the wrong row.
			if (index == position) {
				holder.item_select_image.setVisibility(View.VISIBLE);
			} else {
				holder.item_select_image.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
		class ViewHolder {
			
			private TextView item_text;
			private ImageView item_select_image;
			
		}
		
	}
}
