/*
 * Builds the file-source page with three tappable entries and passes each tap to a
 * FileFragmentLogic. That logic is created only after the layout is inflated, and it decides right
 * away whether the directory row is visible by calling back into onSetDirectory.
 */
package com.quadalix.cn.dx.file;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanvelin.R;

public class FileFragment extends Fragment{
	
	private FileFragmentLogic mLogic;
	private View mView;
	private LinearLayout file_directory_storage_layout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_file, container, false);
		init();
		return mView;
	}

	private void init() {
		
		file_directory_storage_layout = (LinearLayout) mView.findViewById(R.id.file_directory_storage_layout);
		FileListener listener = new FileListener();
		mView.findViewById(R.id.file_storage_text).setOnClickListener(listener);
		mView.findViewById(R.id.file_sd_text).setOnClickListener(listener);
		mView.findViewById(R.id.file_directory_storage_text).setOnClickListener(listener);
		// The logic must be created after inflation, because initData calls onSetDirectory on
		// file_directory_storage_layout. Its constructor also reads getActivity(), which is
		// attached by the time onCreateView runs.
		mLogic = new FileFragmentLogic(this);
		mLogic.initData();
	}
	
	/**
	 * visible is a View visibility constant, such as View.VISIBLE or View.GONE, applied to the
	 * whole directory row.
	 */
	protected void onSetDirectory(int visible){
		file_directory_storage_layout.setVisibility(visible);
	}
	
	/**
	 * One listener serves all three entries; a click on any other id falls through the switch and
	 * does nothing.
	 */
	class FileListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.file_storage_text:
				mLogic.onGotStorage();
				break;
			case R.id.file_sd_text:
				mLogic.onGotSd();
				break;
			case R.id.file_directory_storage_text:
				mLogic.onGotDirectory();
				break;
			}
			
		}
		
	}
	
}
