/*
 * Sends the selected user ids back to the caller with the step sort the screen was opened with,
 * under the select-user result code, and closes the screen.
 */
package com.lanvelin.order.create;

import android.content.Intent;

import java.util.ArrayList;

import org.talbenor.data.IntentKey;

public class CreateUserLogic {

    private CreateUserActivity mActivity;
    private final int sort;
    public CreateUserLogic(CreateUserActivity mActivity){
        this.mActivity = mActivity;
        // Sort defaults to 0 when the extra is absent.
        sort = mActivity.getIntent().getIntExtra("sort", 0);
    }

    protected void onClickSave(ArrayList<Integer> select_list){
        Intent intent = new Intent();
        intent.putIntegerArrayListExtra("SelectList", select_list);
        intent.putExtra("sort", sort);
        mActivity.setResult(IntentKey.result_code_select_user, intent);
        mActivity.finish();
    }
}
