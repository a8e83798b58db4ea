/*
 * Adds a titled text-entry row for a text-area field to the container and writes its trimmed text
 * into the field's OrderFieldItem on request. A required field counts as missing when only
 * whitespace was entered, and the item is updated only when getOrderFieldItem is called.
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

public class CreateViewAreaText implements CreateView {

    private TextView title_text;
    private EditText value_edit;
    private ImageView line_image;

    private FieldItem item;
    private OrderFieldItem mItem;

    public CreateViewAreaText(Context mContext, LinearLayout container, FieldItem item, OrderFieldItem mItem, boolean isBottom){
        this.item = item;
        // When no item is supplied a fresh one is made with the field id, so the value can be
        // matched to its field when packed.
        if(mItem == null){
            this.mItem = new OrderFieldItem();
            this.mItem.setFid(item.getFid());
        }else{
            this.mItem = mItem;
        }

        View mView = View.inflate(mContext, R.layout.include_create_area_text, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.addView(mView, params);

        title_text = (TextView) mView.findViewById(R.id.title_text);
        value_edit = (EditText) mView.findViewById(R.id.value_edit);

        line_image = (ImageView) mView.findViewById(R.id.line_image);
        // The row for the last field hides its divider line.
        if(isBottom) {
            line_image.setVisibility(View.GONE);
        }else {
            line_image.setVisibility(View.VISIBLE);
        }

        title_text.setText(item.getFname());
        value_edit.setHint(item.getDefault_text());
        // Shows any value already on the item; otherwise the template's default text appears as
        // the hint.
        value_edit.setText(this.mItem.getFvalue());
    }

    @Override
    public boolean isCreateNeed() {
        // Optional fields always pass; e.g. a required field holding only a newline fails once
        // trimmed.
        boolean result = true;
        if(item.getIs_need() == 1){
            String ret =  value_edit.getText().toString().trim();
            if (TextUtils.isEmpty(ret)) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public OrderFieldItem getOrderFieldItem() {
        // The trimmed text is stored on every call, so the returned item reflects the current
        // input.
        String ret =  value_edit.getText().toString().trim();
        mItem.setFvalue(ret);
        return mItem;
    }

    @Override
    public FieldItem getFieldItem() {
        return item;
    }

    /**
     * No activity result applies to this field.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
