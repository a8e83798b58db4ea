/*
 * Phone number row: inflates a titled EditText into the container, prefills it from the saved
 * OrderFieldItem, and returns its trimmed text as the field value; no filtering or formatting
 * happens here.
 */
package com.lanvelin.order.create;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelin.R;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;

/**
 * 电话号码
 */
public class CreateViewPhone implements CreateView{

    private FieldItem item;
    private OrderFieldItem mItem;

    private TextView title_text;
    private EditText value_edit;
    private ImageView line_image;

    public CreateViewPhone(Context mContext, LinearLayout container, FieldItem item, OrderFieldItem mItem, boolean isBottom){
        this.item = item;
        // Without a saved item, a new one is made with this field's fid.
        if(mItem == null){
            this.mItem = new OrderFieldItem();
            this.mItem.setFid(item.getFid());
        }else{
            this.mItem = mItem;
        }

        View mView = View.inflate(mContext, R.layout.include_create_phone,null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.addView(mView, params);

        title_text = (TextView)mView.findViewById(R.id.title_text);
        value_edit = (EditText)mView.findViewById(R.id.value_edit);
        line_image = (ImageView)mView.findViewById(R.id.line_image);

        // The divider under the row is hidden for the last row.
        if(isBottom){
            line_image.setVisibility(View.GONE);
        }else{
            line_image.setVisibility(View.VISIBLE);
        }

        title_text.setText(item.getFname());
        value_edit.setHint(item.getDefault_text());
        value_edit.setText(this.mItem.getFvalue());
    }

    @Override
    public boolean isCreateNeed() {
        // Required fields (is_need 1) fail when the text is blank; others always pass.
        if(item.getIs_need() == 1){
            String text = value_edit.getText().toString().trim();
            return !TextUtils.isEmpty(text);
        }else{
            return true;
        }
    }

    @Override
    public OrderFieldItem getOrderFieldItem() {
        String value = value_edit.getText().toString().trim();
        // The text is stored as typed and only trimmed, so "  123 " becomes "123".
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

}
