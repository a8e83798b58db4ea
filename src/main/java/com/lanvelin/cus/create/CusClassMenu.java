/*
 * Shows a bottom-anchored popup listing the customer classes held in a CusCData, with a check
 * image on one row. The chosen row lives in index: onShowMenu(tag, index) seeds it, row taps
 * overwrite it and the adapter reads it on each redraw. Only the complete button reports back,
 * through OnClassMenuListener.onClass with the tag and index. Cancel, an outside tap or any other
 * dismissal just closes the popup. The optional bg_image view is shown while the popup is up and
 * hidden when it closes.
 */
package com.lanvelin.cus.create;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.lanvelin.cus.CusCData;
import com.lanvelin.cus.CusCItem;

import org.talbenor.logic.PictureLogic;

public class CusClassMenu {
	
	private Activity mActivity;
	private View mView;
	private View bg_image;
	private PopupWindow popupWindow;
	private ListView data_list;
	private RadioAdapter mAdapter;
	private OnClassMenuListener mListener;
	
	private CusCData mCusCData;
	private String tag;
	/**
	 * -1 means no row is checked; getView compares it with each position, and complete reports it
	 * as is.
	 */
	private int index = -1;

	public CusClassMenu(Activity mActivity, CusCData mCusCData, 
			OnClassMenuListener mListener, View bg_image) {
		this.mActivity = mActivity;
		this.mListener = mListener;
		this.mCusCData = mCusCData;
		this.bg_image = bg_image;
		initView();
	}
	
	private void initView() {
		mView = View.inflate(mActivity, R.layout.menu_fac_class, null);
		data_list = (ListView)mView.findViewById(R.id.data_list);
		TextView title_text = (TextView)mView.findViewById(R.id.item_title_text);
		title_text.setText("客户类型");
		// A transparent selector hides the tap highlight, so only the check image marks the
		// choice.
		data_list.setSelector(new ColorDrawable(0));
		onSetListHight();
		
		// This local shadows the mListener field, so the buttons, row taps and the dismiss
		// listener below go to RadioMenuListener. The caller's listener is reached only from
		// onClick.
		RadioMenuListener mListener = new RadioMenuListener();
		mView.findViewById(R.id.cancel_text).setOnClickListener(mListener);
		mView.findViewById(R.id.complete_text).setOnClickListener(mListener);
		data_list.setOnItemClickListener(mListener);
		mAdapter = new RadioAdapter();
		data_list.setAdapter(mAdapter);
		popupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT);
		// 设置弹框可点外部关闭
		popupWindow.setOutsideTouchable(true);
		// 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0);  
        // 设置弹窗的背景
        popupWindow.setBackgroundDrawable(dw);
		popupWindow.setContentView(mView);// 设置PopupWindow显示的内容
		popupWindow.setOnDismissListener(mListener);
	}
	
	public void onShowMenu(String tag, int index) {
		this.index = index;
		// The data may have changed since construction, so the height and rows are recomputed
		// before showing.
		onSetListHight();
		onNotifyDataSetChanged();
		onShowMenu(tag);
	}
	
	/**
	 * Stores the tag to hand back on completion and leaves index as is, so this overload re-shows
	 * the last choice.
	 */
	public void onShowMenu(String tag) {
		this.tag = tag;
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);//设置弹框出现消失的动画
		popupWindow.setFocusable(true);
		popupWindow.update();
		// 显示弹框布局
		popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
		if (bg_image != null) {
			bg_image.setVisibility(View.VISIBLE);
		}
	}
	
	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The list shows at most six 40dp rows and scrolls beyond that. For example, 3 classes give
	 * 120dp, 10 classes give 240dp, and zero classes give a height of 0.
	 */
	protected void onSetListHight() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)data_list.getLayoutParams();
		int count = mCusCData.getCusCListSize() <= 6 ? mCusCData.getCusCListSize() : 6;
		params.height = new PictureLogic().dip2px(mActivity, 40) * count;
		data_list.setLayoutParams(params);
	}

	class RadioMenuListener implements OnClickListener, OnDismissListener, 
			OnItemClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_text:
				onDismissMenu();
				break;
			// The popup is dismissed first, then the listener gets index as it stands, which is -1
			// if no row was ever checked.
			case R.id.complete_text:
				onDismissMenu();
				if (mListener != null)
					mListener.onClass(tag, index);
				break;
			}
		}
		@Override
		public void onDismiss() {
			if (bg_image != null) {
				bg_image.setVisibility(View.GONE);
			}
		}
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Only records the choice and redraws the checks; nothing is reported until complete
			// is tapped.
			index = position;
			mAdapter.notifyDataSetChanged();
		}
	}
	
	private void onDismissMenu() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		if (bg_image != null) {
			bg_image.setVisibility(View.GONE);
		}
	}

	class RadioAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mCusCData.getCusCListSize();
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
			// A new row is inflated and its views are cached in a ViewHolder tag; a recycled row
			// reuses that holder.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mActivity,
						R.layout.list_radio_item, null);
				holder.item_text = (TextView) convertView
						.findViewById(R.id.item_text);
				holder.item_select_image = (ImageView) convertView
						.findViewById(R.id.item_select_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The position maps to a class id through the list, then the id maps to its item, so
			// the map must hold every listed id.
			int cid = mCusCData.getCusCListItem(position);
			CusCItem mCItem = mCusCData.getCusCMap(cid);
			holder.item_text.setText(mCItem.getClass_name());
			if (index == position) {
				holder.item_select_image.setVisibility(View.VISIBLE);
			} else {
				holder.item_select_image.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView item_text;
			ImageView item_select_image;
		}
	}
	
	public interface OnClassMenuListener {
		public void onClass(String tag, int index);
	}
}
