/*
 * Multi-select row: inflates a title and a read-only value text into the container. When the row
 * is tapped, it opens a MultiSelectMenu built from the field's comma-separated choices and shows
 * the string the menu returns. The shown text is the field's value: getOrderFieldItem copies it
 * into the OrderFieldItem, and isCreateNeed checks it when the field is required. No activity
 * results are used here.
 */
package com.lanvelin.order.create;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelin.R;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;

import org.talbenor.system.AndroidSystem;

/**
 * 多选
 */
public class CreateViewMultiSelect implements CreateView{

    /**
     * Kept so the soft keyboard can be hidden before the menu is shown.
     */
    private Activity mActivity;
    private FieldItem item;
    private OrderFieldItem mItem;

    private TextView title_text;
    private TextView value_text;
    private ImageView line_image;

    private MultiSelectMenu mMultiSelectMenu;

    public CreateViewMultiSelect(Activity mActivity, LinearLayout container, FieldItem item, OrderFieldItem mItem, boolean isBottom){
        this.mActivity = mActivity;
        this.item = item;

        // A missing saved item is replaced by a new one carrying this field's fid.
        if(mItem == null){
            this.mItem = new OrderFieldItem();
            this.mItem.setFid(item.getFid());
        }else{
            this.mItem = mItem;
        }

        View mView = View.inflate(mActivity, R.layout.include_create_radio,null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.addView(mView, params);

        title_text = (TextView)mView.findViewById(R.id.title_text);
        value_text = (TextView)mView.findViewById(R.id.value_text);
        line_image = (ImageView)mView.findViewById(R.id.line_image);

        if(isBottom){
            line_image.setVisibility(View.GONE);
        }else{
            line_image.setVisibility(View.VISIBLE);
        }

        title_text.setText(item.getFname());
        value_text.setHint(item.getDefault_text());

        ViewDateListener listener = new ViewDateListener();
        mView.findViewById(R.id.item_layout).setOnClickListener(listener);

        // Choices come from the selectable string split on commas, so "a,b,c" gives three;
        // String.split drops trailing empty entries.
        String[] radios = item.getSelectable().split(",");
        mMultiSelectMenu = new MultiSelectMenu(mActivity, item.getFname(), radios, listener);
        // Restores a saved value; blank text leaves the hint showing.
        value_text.setText(this.mItem.getFvalue());
    }

    @Override
    public boolean isCreateNeed() {
        // The field is required only when is_need is 1, and then blank text fails.
        if(item.getIs_need() == 1){
            String text = value_text.getText().toString().trim();
            return !TextUtils.isEmpty(text);
        }else{
            return true;
        }
    }

    @Override
    public OrderFieldItem getOrderFieldItem() {
        String value = value_text.getText().toString().trim();
        // Stores the string the menu produced, trimmed, without splitting it again.
        mItem.setFvalue(value);
        return mItem;
    }

    @Override
    public FieldItem getFieldItem() {
        return item;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * One object serves both as the row's click listener and as the menu's callback.
     */
    class ViewDateListener implements View.OnClickListener, MultiSelectMenu.OnMultiSelectListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.item_layout:
                    // The keyboard is hidden first so it does not cover the menu.
                    AndroidSystem.getInstance().onHideInputKeyboard(mActivity, v);
                    mMultiSelectMenu.onShowMenu("");
                    break;
            }
        }

        @Override
        public void onMultiSelect(String tag, String radio) {
            // The menu's result replaces the shown value entirely.
            value_text.setText(radio);
        }
    }
}
