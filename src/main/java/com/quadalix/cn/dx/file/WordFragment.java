/*
 * Shows the typed document groups in an IphoneTreeView through a WordAdapter and forwards child
 * taps to FileMainActivity as select or deselect requests. The adapter exists only after
 * onCreateView has run, so onNotifyDataSetChanged is guarded and also toggles the empty-list tip.
 */
package com.quadalix.cn.dx.file;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quadalix.view.IphoneTreeView;
import com.lanvelin.R;

public class WordFragment extends Fragment {

	private FileMainActivity mActivity;
	private View mView;
	private IphoneTreeView iphone_tree_view;
	private TextView file_no_tips;
	private WordAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_word, container, false);

		init(inflater);

		return mView;
	}

	private void init(LayoutInflater inflater) {

		mActivity = (FileMainActivity) getActivity();
		iphone_tree_view = (IphoneTreeView) mView.findViewById(R.id.iphone_tree_view);
		file_no_tips = (TextView) mView.findViewById(R.id.file_no_tips);
		// The header is inflated with the tree as parent but not attached, then handed to the tree
		// as its pinned title view.
		iphone_tree_view.setTitleView(inflater.inflate(R.layout.list_head_view, iphone_tree_view, false));
		// The built-in indicator is removed because group rows draw their own indicator image.
		iphone_tree_view.setGroupIndicator(null);
		mAdapter = new WordAdapter(this,iphone_tree_view);
		iphone_tree_view.setAdapter(mAdapter);
		WordListener listener = new WordListener();
		iphone_tree_view.setOnChildClickListener(listener);
	}

	private void showFileNoTips(){

		// The tip shows only when there are no groups at all.
		if(mAdapter.getGroupCount() <= 0){
			file_no_tips.setVisibility(View.VISIBLE);
		}else{
			file_no_tips.setVisibility(View.GONE);
		}
	}
	
	class WordListener implements ExpandableListView.OnChildClickListener{

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {

			String path = mAdapter.getChild(groupPosition,childPosition);
			// Code 1 asks the activity to deselect a path that is already selected and 0 to select
			// it; returning true marks the click as handled.
			if(mActivity.getWordData().containsSelectPathList(path)){
				mActivity.onSelectNotify(1,path);
			}else{
				mActivity.onSelectNotify(0,path);
			}
			mAdapter.notifyDataSetChanged();

			return true;
		}

	}

	/**
	 * 文件选择/取消，刷新回调
	 */
	protected void onNotifyDataSetChanged() {

		// mAdapter is null until onCreateView has run, so calls arriving earlier are ignored.
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
			showFileNoTips();
		}
	}
}
