/*
 * Bottom popup with a picker over the three role labels. onShowMenu shows it and makes the
 * optional backdrop view visible. Picker selections update index, and OK dismisses the popup and
 * reports the stored tag and index to OnManageListener. Any dismissal hides the backdrop again.
 * The tag is kept per show and echoed back, so one listener can tell several menus apart.
 */
package com.quadalix.cn.teammanager;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.quadalix.view.picker.PickerScrollView;
import com.quadalix.view.picker.Pickers;
import com.lanvelin.R;

import java.util.ArrayList;

public class EmpManageMenu {

	private PopupWindow popupWindow;
	private View view;
	private Activity mActivity;
	private View bg_image;
	private PickerScrollView blood_picker;
	
	private OnManageListener listener;
	private final String[] bloods = {"查看全部","查看本部门","查看自己"};
	/**
	 * The current picker choice. It starts at 0, is set by onShowMenu(tag, index) or by picker
	 * selection, and stays at the last picked value after a cancel.
	 */
	private int index;
	private String tag;
	
	
	public EmpManageMenu(Activity activity,View view,OnManageListener listener) {
		this.mActivity = activity;
		this.bg_image = view;
		this.listener = listener;
		initView();
	}

	private void initView() {
		view = View.inflate(mActivity, R.layout.menu_blood, null);
		blood_picker = (PickerScrollView) view.findViewById(R.id.blood_picker);
		initMenu();
		BloodListener mListener = new BloodListener();
		view.findViewById(R.id.ok_text).setOnClickListener(mListener);
		view.findViewById(R.id.cancel_text).setOnClickListener(mListener);
		popupWindow.setOnDismissListener(mListener);
		blood_picker.setOnSelectListener(mListener);
		onInitDate();
		index = 0;
		onSetDate(index);
	}

	private void initMenu() {
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// A background drawable (fully transparent here) is set together with outside touchability
		// so that touches outside the popup dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(view);
	}
	
	private void onInitDate(){
		ArrayList<Pickers> arr_list = new ArrayList<Pickers>();
		// 构造函数传入数值
		for (int i = 0; i < bloods.length; i++) {
			// Each entry's show id equals its array position, which onSelect reads back as index.
			arr_list.add(new Pickers(bloods[i],i));
		}
		blood_picker.setData(arr_list);
	}
	
	
	private void onSetDate(int index){
		blood_picker.setSelected(index);
	}
	
	
	public void onShowMenu(String tag){
		this.tag = tag;
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.setFocusable(true);
		popupWindow.update();
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// The backdrop is optional; null disables it both here and in onDismiss.
		if(bg_image != null)
		bg_image.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Preselects both the stored index and the picker before showing.
	 */
	public void onShowMenu(String tag,int index){
		this.index = index;
		onSetDate(index);
		onShowMenu(tag);
	}
	
	
	public void dismissMenu(){
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
	
	public interface OnManageListener {
		void onManage(String tag,int index);
	}
	
	
	class BloodListener implements View.OnClickListener, PopupWindow.OnDismissListener,
			PickerScrollView.OnSelectListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_text:
				dismissMenu();
				break;
			// The popup is dismissed before notifying, so onDismiss hides the backdrop even if the
			// listener opens another screen.
			case R.id.ok_text:
				dismissMenu();
				listener.onManage(tag,index);
				break;
			default:
				break;
			}
			
		}

		@Override
		public void onDismiss() {
			if(bg_image != null)
				bg_image.setVisibility(View.GONE);
		}

		@Override
		public void onSelect(View v, Pickers pickers) {
			switch (v.getId()) {
			case R.id.blood_picker:
				index = pickers.getShowId();
				break;
			default:
				break;
			}
		}
		
	}
	
}
