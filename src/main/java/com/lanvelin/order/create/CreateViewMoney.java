/*
 * Money input row: inflates a titled EditText into the given container, keeps the text to at most
 * two decimals and no more than maxValue while typing, and writes it back into an OrderFieldItem.
 * The TextWatcher changes the field through setTextAndPosition, which re-enters the watcher, so
 * each rewrite is checked again. numberStr holds the last accepted text so that a rejected edit
 * can be rolled back. getOrderFieldItem normalizes the text with mFormat, and isCreateNeed reports
 * whether a required field has content.
 */
package com.lanvelin.order.create;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelin.R;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.util.Locale;

public class CreateViewMoney implements CreateView {

    private FieldItem item;
    private OrderFieldItem mItem;

    private TextView title_text;
    private EditText value_edit;
    private ImageView line_image;

    /**
     * Largest accepted value is 99999999.99; typing past it restores numberStr.
     */
    private final double maxValue = 9.999999999E07;
    private String numberStr;
    /**
     * Normalizes on submit, so "12.50" becomes "12.5" and "12." becomes "12"; the US symbols keep
     * the decimal separator a dot whatever the device locale.
     */
    private Format mFormat = new DecimalFormat("#0.##", DecimalFormatSymbols.getInstance(Locale.US));

    public CreateViewMoney(Context mContext, LinearLayout container, FieldItem item, OrderFieldItem mItem, boolean isBottom){
        this.item = item;

        // With no saved value, a fresh item is tied to this field's fid, so getOrderFieldItem
        // returns an item that carries the field id.
        if(mItem == null){
            this.mItem = new OrderFieldItem();
            this.mItem.setFid(item.getFid());
        }else{
            this.mItem = mItem;
        }

        View mView = View.inflate(mContext, R.layout.include_create_money,null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.addView(mView, params);

        title_text = (TextView)mView.findViewById(R.id.title_text);
        value_edit = (EditText)mView.findViewById(R.id.value_edit);
        line_image = (ImageView)mView.findViewById(R.id.line_image);

        if(isBottom){
            line_image.setVisibility(View.GONE);
        }else{
            line_image.setVisibility(View.VISIBLE);
        }

        title_text.setText(item.getFname());
        value_edit.setHint(item.getDefault_text());

        // The listener is attached before the saved value is set, so that value passes through the
        // same filter as typed input.
        ViewNumberListener listener = new ViewNumberListener();
        value_edit.addTextChangedListener(listener);
        value_edit.setText(this.mItem.getFvalue());
    }

    private void setTextAndPosition(String value) {
        value_edit.setText(value);
        // Moves the cursor to the end, since setText would otherwise leave it at the start.
        value_edit.setSelection(value_edit.getText().length());
    }

    @Override
    public boolean isCreateNeed() {
        // Only required fields (is_need 1) need non-blank text; any other field passes.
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
        try{
            // Empty or unparsable text throws NumberFormatException and is stored as "".
            double number = Double.valueOf(value);
            mItem.setFvalue(mFormat.format(number));
        }catch (NumberFormatException e){
            mItem.setFvalue("");
        }
        return mItem;
    }

    @Override
    public FieldItem getFieldItem() {
        return item;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    class ViewNumberListener implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String temp = s.toString();
            // Blank text is allowed and empties numberStr.
            if(TextUtils.isEmpty(temp.trim())){
                numberStr = "";
                return;
            }

            // A bare "." becomes "0.", and that rewrite re-enters this method.
            if(temp.equals(".")){
                setTextAndPosition("0.");
                return ;
            }

            // Drops one leading zero unless it starts a decimal, so "05" becomes "5" while "0.5"
            // stays.
            if(temp.startsWith("0") && !temp.startsWith("0.") && temp.length() > 1){
                setTextAndPosition(temp.substring(1, temp.length()));
                return;
            }

            int index = temp.indexOf(".");
            // Cuts the text to two digits after the point: for "12.345", index is 2 and maxLength
            // is 5, so the text becomes "12.34".
            int maxLength = index + 1 + 2;
            if(index != -1){
                if(maxLength < temp.length()) {
                    temp = temp.substring(0, maxLength);
                    setTextAndPosition(temp);
                    return;
                }
            }

            if(TextUtils.isEmpty(temp)){
                numberStr = temp;
            }else{
                try{
                    double number = Double.valueOf(temp);
                    // Text that is too large or unparsable is replaced by the last accepted text,
                    // numberStr.
                    if(number > maxValue){
                        setTextAndPosition(numberStr);
                    }else{
                        numberStr = temp;
                    }
                }catch (NumberFormatException e){
                    setTextAndPosition(numberStr);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
