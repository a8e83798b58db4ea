/*
 * Shows a pull-to-refresh list of task ids that NotStartLogic picks out, with a text shown in
 * place of the list when nothing matches. onCreateView inflates the layout and runs init, which
 * wires one listener for item clicks and refresh events, creates the logic, then the adapter, then
 * has the logic fill the list. The logic calls back into onNotifyDataSetChanged and
 * onRefreshComplete, and the hosting activity can call onRevDataChanged or onSetDataChanged to
 * rebuild the list.
 */
package com.quadalix.cn.dx.task;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;
import com.lanvelin.R;

public class NotStartFragment extends Fragment{

    private CustomListView data_list ;

    private NotStartAdapter mAdapter ;

    private NotStartLogic mLogic ;

    private View mView ;

    private TextView task_null_text ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my_task,container , false);
        init() ;
        return mView;
    }

    private void init()
    {
        data_list = (CustomListView) mView.findViewById(R.id.task_data_list);
        data_list.setSelector(new ColorDrawable(0));
        task_null_text = (TextView) mView.findViewById(R.id.task_null_text) ;
        NotStartListener listener = new NotStartListener() ;
        data_list.setOnItemClickListener(listener);
        data_list.setOnRefreshListner(listener);

        // The logic is created before the adapter because the adapter reads its task list.
        mLogic = new NotStartLogic(this) ;

        mAdapter = new NotStartAdapter(this , mLogic) ;
        data_list.setAdapter(mAdapter);

        // This runs only after setAdapter, because filling the list ends in
        // onNotifyDataSetChanged, which calls mAdapter.
        mLogic.onSetDataChanged();

        // Passes false, and NotStartListener.onHeadLoading forwards to the logic only when its
        // flag is true.
        onRefreshHeadView(false);
    }

    protected void onRefreshHeadView(boolean isRevListner) {
        data_list.onRefreshHeadView(isRevListner);
    }

    protected void onNotifyDataSetChanged(){
        // mView stays null until onCreateView runs, so calls that arrive before the view exists do
        // nothing.
        if (mView != null){
            mAdapter.notifyDataSetChanged();

            // A count of zero shows task_null_text in place of the list, and any count above zero
            // hides it.
            if (mAdapter.getCount() > 0){
                task_null_text.setVisibility(View.GONE);
            }else {
                task_null_text.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void onRefreshComplete() {
        data_list.onRefreshComplete();
    }

    protected void onRevDataChanged(){
        if (mView != null){
            // The logic ends the refresh animation first and then rebuilds the list.
            mLogic.onRevDataChanged();
        }
    }

    protected void onSetDataChanged(){
        if (mView != null){
            mLogic.onSetDataChanged();
        }
    }

    class NotStartListener implements AdapterView.OnItemClickListener ,OnRefreshListner{

        @Override
        public boolean onFootComplete() {
            return false;
        }

        @Override
        public void onFootLoading() {

        }

        @Override
        public void onHeadLoading(boolean isRevListener) {
            // Only a true flag starts a reload through the activity, so the header refresh started
            // with false in init does not trigger one.
            if (isRevListener) {
                mLogic.onHeadLoading();
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // the list has a header view at position 0
            mLogic.onItemClick(position - 1);
        }
    }
}
