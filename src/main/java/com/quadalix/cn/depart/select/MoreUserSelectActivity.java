/*
 * Base screen for picking several users from a department tree. It builds the views and hands data
 * and selection state to MoreUserSelectLogic, and subclasses react through the abstract
 * onItemClick and onClickSave. One MoreUserSelectListener receives the screen's clicks, list and
 * grid item clicks, search text changes and animation ends. Tapping the search header slides the
 * top bar up; only when that slide ends is the search panel inflated or shown, and back or cancel
 * hides it and slides the bar down, with isSearch tracking which state is current. The receiver
 * registered in init is unregistered in onDestroy.
 */
package com.quadalix.cn.depart.select;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.lanvelin.R;

import java.util.ArrayList;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

/**
 * Every public or protected method that forwards to mLogic needs onCreate to have run first,
 * because mLogic is created only in init.
 */
public abstract class MoreUserSelectActivity extends MyActivity {

    private LinearLayout create_layout;
    /**
     * The stub stays uninflated until the first search, so search_layout, search_edit,
     * search_data_list, search_null_text and mSearchAdapter are all null until then.
     */
    private ViewStub search_stub;
    private ListView depart_data_list;
    private TextView tilte_text, create_text;

    /**
     * Included block holding the grid of picked users; onShowCreate shows it only while at least
     * one user is picked.
     */
    private View pic_data;
    private LinearLayout pic_data_layout;
    private GridView pic_data_grid;

    private View search_layout;
    private ListView search_data_list;
    private EditText search_edit;
    private TextView search_null_text;

    private MoreUserSelectAdapter mAdapter;
    private MoreUserSearchAdapter mSearchAdapter;
    private AddMoreUserAdapter mAddAdapter;

    private MoreUserSelectLogic mLogic;
    private MoreUserSelectListener listener;

    /**
     * True from the start of the slide-up until the start of the slide-down; the back key reads it
     * to decide whether to close search or leave.
     */
    private boolean isSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_user_select);
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean success = false;
        // While searching, back closes the search panel instead of finishing, and success stays
        // false in this branch.
        if(keyCode == KeyEvent.KEYCODE_BACK && isSearch){
            onGoneSearchLayout();
            onReturnAnimation();
        }else{
            success = super.onKeyDown(keyCode, event);
        }
        return success;
    }

    @Override
    protected void onDestroy() {
        // Pairs with onRegisterReceiver in init; mLogic is always set by then because init runs
        // from onCreate.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init(){

        create_layout = (LinearLayout) findViewById(R.id.create_layout);
        search_stub = (ViewStub) findViewById(R.id.search_stub);
        depart_data_list = (ListView) findViewById(R.id.depart_data_list);
        tilte_text = (TextView) findViewById(R.id.tilte_text);
        create_text = (TextView) findViewById(R.id.create_text);

        pic_data = findViewById(R.id.gallery_pic_data_include);
        pic_data_grid = (GridView) pic_data.findViewById(R.id.pic_data_grid);
        pic_data_layout = (LinearLayout) pic_data.findViewById(R.id.pic_data_layout);

        // The listener must exist before any view is wired to it below.
        listener = new MoreUserSelectListener();

        findViewById(R.id.back_image).setOnClickListener(listener);
        create_text.setOnClickListener(listener);
        depart_data_list.setOnItemClickListener(listener);
        pic_data_grid.setOnItemClickListener(listener);

        // mLogic is built before both adapters because each adapter takes it, and initData runs
        // last so the adapters are attached when data arrives.
        mLogic = new MoreUserSelectLogic(this);
        mAdapter = new MoreUserSelectAdapter(this, mLogic);
        depart_data_list.setAdapter(mAdapter);
        mAddAdapter = new AddMoreUserAdapter(this, mLogic, pic_data_grid);
        // A transparent selector removes the default highlight on grid taps.
        pic_data_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        pic_data_grid.setAdapter(mAddAdapter);
        // Starts at a fixed 10 columns; onNotifyDataSetAddChanged lets mAddAdapter change this
        // through onShowNumColumns.
        pic_data_grid.setNumColumns(10);
        mLogic.onRegisterReceiver();
        mLogic.initData();
    }

    protected void onNotifyDataSetChanged(){
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The search adapter only exists after the stub is inflated, so this can safely be called
     * before any search has been opened.
     */
    protected void onNotifySearchDataSetChanged(){
        if(mSearchAdapter != null){
            mSearchAdapter.notifyDataSetChanged();
        }
    }

    protected void onChangedGroupView(){
        mAdapter.onChangedGroupView();
    }

    protected void onNotifyDataSetAddChanged() {
        mAddAdapter.onShowNumColumns(pic_data_layout);
    }

    protected void onSetFirstSelection(){
        depart_data_list.setSelection(0);
    }

    /**
     * For size 3 the button reads the complete_text string followed by "(3)" and the picked grid
     * is shown; for size 0 it reads "(0)" and the grid is hidden.
     */
    protected void onShowCreate(int size){
        create_text.setText(getString(R.string.complete_text) + "(" + size +")");
        if (size > 0){
            pic_data.setVisibility(View.VISIBLE);
        }else{
            pic_data.setVisibility(View.GONE);
        }
    }

    public void onSetVisibility(int visibility){
        create_text.setVisibility(visibility);
    }

    protected void onShowVisibility(int visibility){
        // search_null_text exists only after the search stub is inflated.
        if(search_null_text != null){
            search_null_text.setVisibility(visibility);
        }
    }

    public void onShowTopAnimation(){
        // Moves create_layout up by 44dp converted to pixels over 300 ms; fillAfter keeps it at
        // the moved position once the animation finishes.
        Animation mAnimation = new TranslateAnimation(0, 0, 0, -new PictureLogic().dip2px(this, 44));
        mAnimation.setDuration(300);
        mAnimation.setFillAfter(true);
        create_layout.startAnimation(mAnimation);
        // The listener's onAnimationEnd opens the search panel, so search appears only after the
        // bar has moved.
        mAnimation.setAnimationListener(listener);
        isSearch = true;
    }

    public void onReturnAnimation(){
        // Reverse slide from -44dp back to 0; no listener is attached, so nothing runs when it
        // ends.
        Animation mAnimation = new TranslateAnimation(0, 0, -new PictureLogic().dip2px(this, 44), 0);
        mAnimation.setDuration(300);
        mAnimation.setFillAfter(true);
        create_layout.startAnimation(mAnimation);
        isSearch = false;
    }

    private void onGoneSearchLayout() {
        // Skipped before the first search; otherwise it clears the query and the empty-result hint
        // so the next opening starts blank.
        if(search_layout != null){
            search_layout.setVisibility(View.GONE);
            search_edit.setText("");
            search_null_text.setVisibility(View.GONE);
            hideSoftInput();
        }
    }

    private void onShowSearchLayout() {
        // A ViewStub can be inflated only once, so the first call inflates and wires the panel and
        // later calls only make it visible again.
        if (search_layout != null){
            search_layout.setVisibility(View.VISIBLE);
        }else{
            search_layout = search_stub.inflate();
            search_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
            search_edit = (EditText) search_layout.findViewById(R.id.search_edit);
            search_data_list = (ListView) search_layout.findViewById(R.id.search_data_list);
            search_null_text = (TextView) search_layout.findViewById(R.id.search_null_text);

            search_edit.addTextChangedListener(listener);
            // Setting a click listener makes the panel clickable so its empty area takes the taps;
            // onClick has no case for its id, so they do nothing.
            search_layout.setOnClickListener(listener);

            search_data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
            mSearchAdapter = new MoreUserSearchAdapter(this, mLogic);
            search_data_list.setAdapter(mSearchAdapter);
            search_data_list.setOnItemClickListener(listener);
        }
        // Both paths run an empty query so the result list starts fresh, then focus the box and
        // open the keyboard.
        mLogic.onSearchList("");
        search_edit.requestFocus();
        showSoftInput();
    }

    private void showSoftInput() {
        AndroidSystem.getInstance().onShowInputKeyboard(this, search_edit);
    }

    protected void hideSoftInput() {
        AndroidSystem.getInstance().onHideInputKeyboard(this, search_edit);
    }

    class MoreUserSelectListener implements View.OnClickListener,
            Animation.AnimationListener, TextWatcher, AdapterView.OnItemClickListener {

        @Override
        public void onClick(View view) {

            switch (view.getId()){
                case R.id.back_image:
                    finish();
                    break;
                case R.id.cancel_text:
                    onGoneSearchLayout();
                    onReturnAnimation();
                    break;
                case R.id.create_text:
                    mLogic.onClickSave();
                    break;
            }

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            onShowSearchLayout();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only text typed into the focused, inflated box triggers a search; changes while the
            // box lacks focus are ignored.
            if(search_edit != null && search_edit.hasFocus()){
                mLogic.onSearchList(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // One listener serves all three AdapterViews, so the parent's id picks the handler.
            switch (parent.getId()){
                case R.id.depart_data_list:
                    // row 0 is the group/search header
                    if (position - 1 >= 0){
                        // Tapping list position 3 passes tree index 2; the header at position 0 is
                        // ignored.
                        mLogic.onItemClick(position - 1);
                    }
                    break;
                case R.id.search_data_list:
                    // The search list has no header, so the position passes through unchanged.
                    mLogic.onSearchItemClick(position);
                    break;
                case R.id.pic_data_grid:
                    mLogic.onPicItemClick(position);
                    break;

            }

        }
    }

    public void onShowTitle(int title){
        tilte_text.setText(title);
    }

    public void onShowTitle(String title){
        tilte_text.setText(title);
    }

    public void onAddOptional(int uid){
        mLogic.onAddOptional(uid);
    }

    public void onAddSelectList(int uid){
        mLogic.onAddSelectList(uid);
    }

    public abstract void onItemClick(int uid);

    public abstract void onClickSave(ArrayList<Integer> select_list);

    public void setRole(boolean isRole){
        mLogic.setRole(isRole);
    }

    protected void setSelect(boolean isSelect){
        mLogic.setSelect(isSelect);
    }

    protected void setShowSelect(boolean isShowSelect){
        mLogic.setShowSelect(isShowSelect);
    }
}
