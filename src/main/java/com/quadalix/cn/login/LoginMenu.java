/*
 * Shows a team-selection dialog and reports the tapped team to an OnMenuItemClickListener.
 * onShowMenu copies the caller's team list and map into the menu's own LoginData, sizes the list
 * and opens the dialog. LoginAdapter draws rows from that copy. LoginMenuListener records the tap
 * in team_id, marks the row, then calls back and closes the dialog after a short delay. team_id is
 * shared by the adapter and the listener, and 0 means nothing has been chosen yet.
 */
package com.quadalix.cn.login;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelin.R;

import org.talbenor.logic.PictureLogic;

public class LoginMenu {

    private View mView;
    private ListView data_list;
    /**
     * The menu's own copy of the team data, filled by onShowMenu; the adapter reads only this
     * copy.
     */
    private LoginData mLoginData;

    private LoginAdapter mAdapter;
    private LayoutInflater inflater;
    private PictureLogic mPictureLogic;

    private Activity mActivity;
    private OnMenuItemClickListener mListener;

    /**
     * Team chosen during the current showing, 0 until a row is tapped; the adapter marks the row
     * whose id matches it.
     */
    private int team_id;

    private LinearLayout dialog_data_layout;

    private Dialog mDialog;

    public LoginMenu (Activity mActivity,
                        OnMenuItemClickListener mListener){
        this.mActivity = mActivity;
        this.mListener = mListener;
        inflater = LayoutInflater.from(mActivity);
        initView();
    }

    public void onShowMenu(LoginData mLoginData){

        // The list is cleared before copying, but map entries are added to the existing ones; rows
        // come from the list, so only teams in the new list appear.
        this.mLoginData.clearTeamList();
        this.mLoginData.addAllTeamList(mLoginData.getTeamList());
        this.mLoginData.putAllTeamMap(mLoginData.getTeamMap());
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams)dialog_data_layout.getLayoutParams();
        // Height is 50 dp per row with a cap of six rows: 3 teams give 150 dp, while 8 teams give
        // 300 dp and the rest scroll.
        if(mLoginData.getTeamListSize() > 6){
            mParams.height = mPictureLogic.dip2px(mActivity, 50) * 6;
        }else{
            mParams.height = mLoginData.getTeamListSize() * mPictureLogic.dip2px(mActivity, 50);
        }

        dialog_data_layout.setLayoutParams(mParams);
        // Clearing the selection lets the listener accept a tap again each time the menu is
        // reopened.
        team_id = 0;
        mAdapter.notifyDataSetChanged();
        mDialog.show();
    }

    protected void onCancelMenu(){
        mDialog.cancel();
    }

    private void initView(){

        mLoginData = new LoginData();
        mPictureLogic = new PictureLogic();
        mDialog = new Dialog(mActivity, R.style.MYdialog);
        mView = View.inflate(mActivity, R.layout.login_dialog_list, null);
        dialog_data_layout = (LinearLayout)mView.findViewById(R.id.dialog_data_layout);
        data_list = (ListView) mView.findViewById(R.id.data_list);
        data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new LoginAdapter();
        data_list.setAdapter(mAdapter);
        data_list.setOnItemClickListener(new LoginMenuListener());

        // Touching outside cancels the dialog with no callback, so no team selection is reported.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setContentView(mView);
    }

    public interface OnMenuItemClickListener {
        void OnMenuItemClick(LoginItem item);
    }

    class LoginAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mLoginData.getTeamListSize();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder = null;
            if(convertView == null){
                mViewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.login_dialog_item, null);
                mViewHolder.item_id_text = (TextView)convertView.findViewById(R.id.item_id_text);
                mViewHolder.item_name_text = (TextView)convertView.findViewById(R.id.item_name_text);
                mViewHolder.item_select_image = (ImageView)convertView.findViewById(R.id.item_select_image);
                mViewHolder.item_select_layout = (RelativeLayout)convertView.findViewById(R.id.item_select_layout);

                // Row height is set to 50 dp once, when the row is inflated, matching the per-row
                // height onShowMenu uses to size the dialog.
                RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams)mViewHolder.item_select_layout.getLayoutParams();
                mParams.height = mPictureLogic.dip2px(mActivity, 50);
                mViewHolder.item_select_layout.setLayoutParams(mParams);

                convertView.setTag(mViewHolder);
            }else{
                mViewHolder = (ViewHolder)convertView.getTag();
            }
            int tid = mLoginData.getTeamListItem(position);
            LoginItem item = mLoginData.getTeamMap(tid);

            mViewHolder.item_id_text.setText(item.getTeam_id()+"");
            mViewHolder.item_name_text.setText(item.getTeam_name());

            // Tagging the icon with the team id string lets LoginMenuListener find this row's icon
            // with findViewWithTag.
            mViewHolder.item_select_image.setTag(item.getTeam_id() + "");

            if(team_id == item.getTeam_id()){
                mViewHolder.item_select_image.setImageResource(R.drawable.selected_logo);
            }else{
                mViewHolder.item_select_image.setImageResource(R.drawable.not_selected_logo);
            }

            return convertView;
        }

        class ViewHolder {
            RelativeLayout item_select_layout;
            TextView item_id_text;
            TextView item_name_text;
            ImageView item_select_image;
        }
    }

    class LoginMenuListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps are ignored once a team is chosen, so the callback fires at most once per
            // showing.
            if(team_id == 0){
                if(position < mLoginData.getTeamListSize()){
                    team_id = mLoginData.getTeamListItem(position);
                    final LoginItem item = mLoginData.getTeamMap(team_id);
                    // The tapped row's icon is switched directly rather than redrawing the list;
                    // if the lookup returns null, only the visual mark is skipped.
                    ImageView item_select_image = (ImageView)data_list.findViewWithTag(team_id+"");
                    if(item_select_image != null){
                        item_select_image.setImageResource(R.drawable.selected_logo);
                    }
                    // The 200 ms delay keeps the selected icon visible before the callback runs
                    // and the dialog is cancelled.
                    mView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(mListener != null){
                                mListener.OnMenuItemClick(item);
                            }
                            onCancelMenu();
                        }
                    }, 200);
                }
            }
        }
    }
}
