/*
 * Lets the user pick the people for one workflow step on top of the shared multi-user selector,
 * titling the screen and passing the saved selection to CreateUserLogic; single item clicks do
 * nothing.
 */
package com.lanvelin.order.create;

import android.os.Bundle;

import com.quadalix.cn.depart.select.MoreUserSelectActivity;

import java.util.ArrayList;

public class CreateUserActivity extends MoreUserSelectActivity{

    private CreateUserLogic mLogic;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLogic = new CreateUserLogic(this);
        onShowTitle("选择负责人");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(int user_id) {

    }

    @Override
    public void onClickSave(ArrayList<Integer> select_list) {
        mLogic.onClickSave(select_list);
    }
}
