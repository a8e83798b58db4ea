/*
 * Contract that lets CreateOrderLogic validate, collect and forward results to every form field
 * view alike.
 */
package com.lanvelin.order.create;

import android.content.Intent;

import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;

public interface CreateView {

    /**
     * False only when the field is required and not filled.
     */
    boolean isCreateNeed();
    OrderFieldItem getOrderFieldItem();
    FieldItem getFieldItem();
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
