/*
 * Shows a bottom popup list where any number of options can be ticked, and reports the ticked ones
 * as one semicolon-joined string. A show call turns the caller's semicolon-separated selection
 * into row indexes in mList. The adapter draws a ticked or unticked icon from mList, and row taps
 * toggle entries. Confirming joins the ticked options and calls OnMultiSelectListener with the tag
 * given at show time. Cancel or an outside touch closes the popup with no callback. While the
 * popup is shown, the activity window is dimmed to half alpha, and it is restored on dismiss.
 */
package com.lanvelin.order.create;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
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

import java.util.ArrayList;

import org.talbenor.logic.PictureLogic;

public class MultiSelectMenu {

	private ListView data_list;
	private TextView title_text;
	
	private Activity mActivity;
	private PopupWindow popupWindow;
	private OnMultiSelectListener mListener;
	
	private View mView;
	private RadioAdapter mAdapter;
	/**
	 * Indexes into data of the ticked rows, in the order they were added. This order sets the
	 * order of the joined result.
	 */
	private ArrayList<Integer> mList;
	
	private String[] data;
	private String tag;
	
	public MultiSelectMenu(Activity activity, String title, String[] datas, OnMultiSelectListener listener) {
		this.mActivity = activity;
		this.mListener = listener;
		
		this.data = datas;
		
		mList = new ArrayList<Integer>();
		
		initView(title);
	}

	private void initView(String title) {
		mView = View.inflate(mActivity, R.layout.menu_multi_select, null);
		data_list = (ListView) mView.findViewById(R.id.data_list);
		title_text = (TextView) mView.findViewById(R.id.item_title_text);
		
		data_list.setSelector(new ColorDrawable(0));
		title_text.setText(title);
		
		onSetListHight();
		
		RadioMenuListener mItemListener = new RadioMenuListener();
		mView.findViewById(R.id.cancel_text).setOnClickListener(mItemListener);
		mView.findViewById(R.id.complete_text).setOnClickListener(mItemListener);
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
	
	public void onShowMenu(String tag, String title, String[] datas, String selects) {
		this.data = datas;
		title_text.setText(title);
		onSetListHight();
		onShowMenu(tag, selects);
	}
	
	public void onShowMenu(String tag, String selects) {
		// Matching uses exact string equality, and each option index is added at most once even if
		// the selection repeats it. For example, data {A,B,C} with "C;A" gives mList [0,2]. An
		// empty selection string matches only an empty option.
		String[] selectable = selects.split(";");
		
		mList.clear();
		
		for (int i = 0;i < data.length;i++) {
			for (int j = 0;j < selectable.length;j++) {
				if (data[i].equals(selectable[j])) {
					mList.add(i);
					break;
				}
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

		// Dims the whole activity window. setAlpha(1) in onDismissMenu and in onDismiss restores
		// it.
		setAlpha(0.5f);
	}
	
	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onSetListHight() {
		LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) data_list.getLayoutParams();
		// The list height is capped at six rows of 40dp: 3 options give 120dp, and 10 options give
		// 240dp with the rest scrolling.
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
			case R.id.complete_text:
				// The popup is closed before the callback, so the listener runs with the window
				// already restored to full alpha.
				onDismissMenu();
				if (mListener != null) {
					String values = "";
					// Joins the options in mList order. With mList [0,2] and a later tap on B
					// giving [0,2,1], the result is "A;C;B". With no ticks, the result is an empty
					// string.
					for (int i = 0;i < mList.size();i++) {
						if (TextUtils.isEmpty(values)) {
							values += data[mList.get(i)];
						} else {
							values += ";" + data[mList.get(i)];
						}
					}
					mListener.onMultiSelect(tag, values);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onDismiss() {
			// Runs on every dismissal, including outside touches, so the dim is removed even when
			// cancel was not pressed.
			setAlpha(1.0f);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (mList.contains(position)) {
				// The cast makes this remove by value; an int argument would remove by list
				// position instead.
				mList.remove((Integer)position);
			} else {
				mList.add((Integer) position);
			}
			
			mAdapter.notifyDataSetChanged();
		}
		
	}
	
	public interface OnMultiSelectListener {
		public void onMultiSelect(String tag, String values);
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
			// Rows are recycled through the ViewHolder, so both icon states must be set on every
			// call.
			if (mList.contains(position)) {
				holder.item_select_image.setImageResource(R.drawable.multi_select_logo);
			} else {
				holder.item_select_image.setImageResource(R.drawable.not_multi_select_logo);
			}
			
			return convertView;
		}
		
		class ViewHolder {
			
			private TextView item_text;
			private ImageView item_select_image;
			
		}
		
	}
}
