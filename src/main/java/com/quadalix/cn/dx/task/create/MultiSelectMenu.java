/*
 * Shows a bottom popup with a checklist of strings. On confirm, it passes the ticked entries,
 * joined by semicolons, to OnMultiSelectListener along with the tag given to onShowMenu. Ticks are
 * held as positions in mList, toggled by RadioMenuListener and drawn by RadioAdapter; the list is
 * never cleared, so ticks persist across showings. While the popup is open, the activity window is
 * dimmed to half alpha, and it is restored on every dismissal.
 */
package com.quadalix.cn.dx.task.create;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvelin.R;

import java.util.ArrayList;

import org.talbenor.logic.PictureLogic;

public class MultiSelectMenu {

	private PopupWindow popupWindow;
	private View mView;
	private ListView data_list;
	private Activity mActivity;
	private String[] data;
	private RadioAdapter mAdapter;
	private String tag;
	private OnMultiSelectListener mListener;
	/**
	 * Selected positions in tap order; that order becomes the order of the output string.
	 */
	private ArrayList<Integer> mList;

	public MultiSelectMenu(Activity mActivity, String title, String[] data, OnMultiSelectListener mListener) {
		super();
		this.mActivity = mActivity;
		this.mListener = mListener;
		this.data = data;
		mList = new ArrayList<Integer>();
		initView(title);
	}

	private void initView(String title) {
		mView = View.inflate(mActivity, R.layout.menu_multi_select, null);
		data_list = (ListView) mView.findViewById(R.id.data_list);
		TextView title_text = (TextView)mView.findViewById(R.id.item_title_text);
		// A transparent selector hides the list's default press highlight, leaving the tick image
		// as the only feedback.
		data_list.setSelector(new ColorDrawable(0));
		title_text.setText(title);
		onSetListHight();
		
		RadioMenuListener listener = new RadioMenuListener();
		mView.findViewById(R.id.cancel_text).setOnClickListener(listener);
		mView.findViewById(R.id.complete_text).setOnClickListener(listener);
		data_list.setOnItemClickListener(listener);
		mAdapter = new RadioAdapter();
		data_list.setAdapter(mAdapter);

		// Touches outside the popup can dismiss it, and the dismiss listener then restores the
		// window alpha.
		popupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(mView);
		popupWindow.setOnDismissListener(listener);
	}

	public void onShowMenu(String tag) {
		// The tag is echoed back to onMultiSelect, so the caller can tell which showing produced
		// the result.
		this.tag = tag;
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.setFocusable(true);
		popupWindow.update();
		popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
		// Dims the whole activity window behind the popup.
		setAlpha(0.5f);
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onSetListHight() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) data_list.getLayoutParams();
		// Height is 40 dp per row, capped at six rows so longer lists scroll: 3 entries give 120
		// dp and 10 entries give 240 dp, converted to pixels.
		int i = data.length <= 6 ? data.length : 6;
		params.height = new PictureLogic().dip2px(mActivity, 40) * i;
		data_list.setLayoutParams(params);
	}

	private void onDismissMenu() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		setAlpha(1.0f);
	}

	private void setAlpha(float alpha) {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = alpha;
		mActivity.getWindow().setAttributes(lp);
	}
	
	class RadioMenuListener implements View.OnClickListener,PopupWindow.OnDismissListener,AdapterView.OnItemClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_text:
				onDismissMenu();
				break;
			case R.id.complete_text:
				// Dismisses first, then builds the string: ticking positions 2 then 0 of {A, B, C}
				// gives "C;A".
				onDismissMenu();
				if(mListener != null){
					String str = "";
					for(int i = 0; i < mList.size(); i++){
						if(TextUtils.isEmpty(str)){
							str += data[mList.get(i)];
						}else{
							str = str + ";" + data[mList.get(i)];
						}
					}
					mListener.onMultiSelect(tag, str);
				}
				break;
			}
		}

		@Override
		public void onDismiss() {
			setAlpha(1.0f);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(mList.contains(position)){
				// The Integer cast makes remove match by value; remove(int) would treat the
				// position as a list index.
				mList.remove((Integer)position);
			}else{
				mList.add(position);
			}
			mAdapter.notifyDataSetChanged();
		}
		
	}
	
	public interface OnMultiSelectListener{
		void onMultiSelect(String tag,String msg);
	}
	
	class RadioAdapter extends BaseAdapter{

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
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(mActivity, R.layout.list_radio_item, null);
				holder.item_text = (TextView) convertView.findViewById(R.id.item_text);
				holder.item_select_image = (ImageView) convertView.findViewById(R.id.item_select_image);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.item_text.setText(data[position]);
			if(mList.contains(position)){
				holder.item_select_image.setImageResource(R.drawable.multi_select_logo);
			}else{
				holder.item_select_image.setImageResource(R.drawable.not_multi_select_logo);
			}
			return convertView;
		}
		
		class ViewHolder{
			ImageView item_select_image;
			TextView item_text;
		}
	}
}
