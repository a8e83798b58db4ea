/*
 * Shows templates in an IphoneTreeView, a grouped list with a pinned title view, filled by
 * ModuleAdapter. The adapter reads all group and child data from ModuleLogic. init builds the
 * views, the listener and the prompt dialog, then the logic, then the adapter, and only then asks
 * the logic to load data. A prompt dialog carries a template id as its tag, and confirming it
 * passes that tag to mLogic.onSetStatus. onDestroy has the logic unregister its receiver before
 * the activity is torn down.
 */
package com.lanvelin.module;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.view.IphoneTreeView;
import com.lanvelin.R;

public class ModuleActivity extends MyActivity {

    private IphoneTreeView data_list;
    private ModuleAdapter mAdapter;
    private ModuleLogic mLogic;
    private PromptDialog mPromptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module);
        init();
    }

    @Override
    protected void onDestroy() {
        // mLogic is created in init, and it is released here before super.onDestroy runs.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init() {
        data_list = (IphoneTreeView) findViewById(R.id.data_list);
        // A ColorDrawable with color 0 is fully transparent, which hides the row press highlight.
        data_list.setSelector(new ColorDrawable(0));
        // The pinned title uses the same group layout as the rows, so configureTreeHeader can find
        // group_name in it.
        data_list.setTitleView(View.inflate(this, R.layout.list_module_group, null));
        // Passing null removes the default expand/collapse arrow; groups are kept expanded by the
        // adapter.
        data_list.setGroupIndicator(null);

        ModuleListener listener = new ModuleListener();

        findViewById(R.id.back_image).setOnClickListener(listener);
        data_list.setOnChildClickListener(listener);
        mPromptDialog = new PromptDialog(this, listener);

        mLogic = new ModuleLogic(this);
        // The logic must exist first, because the adapter reads its lists on every count and view
        // call.
        mAdapter = new ModuleAdapter(this, mLogic, data_list);
        data_list.setAdapter(mAdapter);
        // Data loading starts only after the adapter is attached to the list.
        mLogic.onInitData();
    }

    protected void onNotifyDataSetChanged() {
        // Setting the adapter again rebuilds every row, and getGroupView re-expands each group as
        // it is drawn.
        data_list.setAdapter(mAdapter);
    }

    protected void onShowDialog(int tid, String promt) {
        // The id becomes the dialog tag as a string, e.g. 42 becomes "42", and comes back in
        // onPromptRightListener. The left button is cancel and the right button is OK.
        mPromptDialog.showDialog(tid + "", promt, R.string.cancel_text,
                R.string.ok_text);
    }

    class ModuleListener implements View.OnClickListener, ExpandableListView.OnChildClickListener,
            PromptDialog.OnPromptListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_image:
                    finish();
                    break;
                default:
                    break;
            }
        }

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                    int childPosition, long id) {
            // Child taps are left unhandled; status changes go through the status_text in each
            // row.
            return false;
        }

        @Override
        public void onPromptLeftListener(String tag) {
            mPromptDialog.cancelDialog();
        }

        @Override
        public void onPromptRightListener(String tag) {
            // The OK button dismisses the dialog, then hands the stored template id tag to the
            // logic.
            mPromptDialog.cancelDialog();
            mLogic.onSetStatus(tag);
        }

    }
}
