/*
 * Shows a bottom popup with two action items and a cancel item, dimming the host window to half
 * opacity while it is open and restoring full opacity whenever it closes. The tag given to
 * showMenu comes back through OnMenuItemClickListener together with the clicked item's type, 0 for
 * the first item and 1 for the second, and the popup then closes. The first item's label can be
 * changed with onShowItemOne.
 */
package com.quadalix.cn.dx.task.info;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvelin.R;

public class DxTaskInfoMenu {

    private Activity mActivity;
    private OnMenuItemClickListener mInterface;
    private PopupWindow popupWindow;
    private View mView;
    private DxTaskInfoListener listener;
    private TextView item_1_text;
    private String tag;

    public interface OnMenuItemClickListener{
        public void onMenuItemClick(String tag, int type);
    }

    public DxTaskInfoMenu(Activity mActivity, OnMenuItemClickListener listener){
        this.mActivity = mActivity;
        this.mInterface = listener;
        initView();
    }

    private void initView(){
        mView = View.inflate(mActivity, R.layout.info_select_menu, null);
        item_1_text = (TextView) mView.findViewById(R.id.item_1_text);
        listener = new DxTaskInfoListener();
        item_1_text.setOnClickListener(listener);
        mView.findViewById(R.id.item_2_text).setOnClickListener(listener);
        mView.findViewById(R.id.cancel_text).setOnClickListener(listener);
        initMenu();
    }

    private void initMenu(){
        popupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // A transparent background together with outside-touchable lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setContentView(mView);
        popupWindow.setOnDismissListener(listener);
    }

    public void onShowItemOne(String text){
        item_1_text.setText(text);
    }

    /**
     * The tag is stored only when the popup was not already showing, so a call while it is open
     * keeps the earlier tag.
     */
    public void showMenu(String tag){
        if(popupWindow != null && !popupWindow.isShowing()){
            popupWindow.setAnimationStyle(R.style.AnimationPreview);
            popupWindow.setFocusable(true);
            popupWindow.update();
            popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
            setAlpha(0.5f);
            this.tag = tag;
        }
    }

    public void dismissMenu(){
        if(popupWindow != null){
            popupWindow.dismiss();
        }
    }

    private void setAlpha(float alpha){
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * One listener serves the three items and the popup's dismissal; onDismiss resets the alpha
     * whether the popup closed from an item, cancel or an outside touch.
     */
    class DxTaskInfoListener implements View.OnClickListener, PopupWindow.OnDismissListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.item_1_text:
                    mInterface.onMenuItemClick(tag, 0);
                    dismissMenu();
                    break;
                case R.id.item_2_text:
                    mInterface.onMenuItemClick(tag,1);
                    dismissMenu();
                    break;
                case R.id.cancel_text:
                    dismissMenu();
                    break;
            }
        }


        @Override
        public void onDismiss() {
            setAlpha(1.0f);
        }
    }
}
