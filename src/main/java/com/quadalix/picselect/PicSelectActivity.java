/*
 * Each open reloads the device photos into the shared PicDataLogic cache and shows them in a grid
 * where a tap toggles a photo. mShowList points at the cache's full list or at one folder's list.
 * mSelectList keeps the chosen paths across folder switches, and onShowCount and the grid are
 * refreshed after each change.
 */
package com.quadalix.picselect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quadalix.MyActivity;
import com.lanvelin.R;

import java.util.ArrayList;
import java.util.List;

import org.talbenor.log.TeamToast;

/**
 * Multi-select album picker (BitmapLogic.takePicMultiselect). Extra "max" caps the choice; the
 * title opens PicDirListActivity to switch folders. OK answers result_Code (0xCC02) with the
 * chosen paths in "Key_SelectedPicUrls".
 */
public class PicSelectActivity extends MyActivity {

	/**
	 * Callers must check for this code, because OK never answers with RESULT_OK.
	 */
	public static final int result_Code = 0xCC02;
	public static final String MAX_STRING = "max";
	public static final String KEY_SELECTED = "Key_SelectedPicUrls";

	private PicDataLogic mLogic;
	private List<String> mShowList;
	private ArrayList<String> mSelectList = new ArrayList<String>();
	private int max;
	private TextView title_text, ok_text;
	private PicAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picselect);
		init();
	}

	private void init() {
		// The cap defaults to 9 when the caller sends no "max" extra.
		max = getIntent().getIntExtra(MAX_STRING, 9);
		mLogic = PicDataLogic.getInstance();
		// Clearing the cache first makes photos taken since the last visit show up, and the folder
		// lists used in onActivityResult come from this fresh load.
		mLogic.clearCache();
		// This is the cache's own list, not a copy.
		mShowList = mLogic.onLoadImageData(this).getImageList();

		title_text = (TextView) findViewById(R.id.title_text);
		ok_text = (TextView) findViewById(R.id.ok_text);
		GridView pic_grid = (GridView) findViewById(R.id.pic_grid);
		SelectListener listener = new SelectListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		title_text.setOnClickListener(listener);
		ok_text.setOnClickListener(listener);
		mAdapter = new PicAdapter();
		pic_grid.setAdapter(mAdapter);
		pic_grid.setOnItemClickListener(listener);
		title_text.setText(R.string.all_photos_text);
		onShowCount();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PicDirListActivity.request_Code && resultCode == PicDirListActivity.result_Code) {
			// Null data or a missing "Key_Title" gives a null name, which shows every photo under
			// the all-photos title. An unknown name also shows every photo, but the title shows
			// that name.
			String dirName = data == null ? null : data.getStringExtra("Key_Title");
			// The selection is not cleared here, so picks made in other folders stay counted.
			mShowList = mLogic.getImageData().getImageDirList(dirName);
			if (dirName == null) {
				title_text.setText(R.string.all_photos_text);
			} else {
				title_text.setText(dirName);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	private void onShowCount() {
		// With 2 photos chosen and a cap of 9, the button reads the complete text followed by
		// "(2/9)".
		ok_text.setText(getString(R.string.complete_text) + "(" + mSelectList.size() + "/" + max + ")");
	}

	class SelectListener implements View.OnClickListener, AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.title_text:
				startActivityForResult(new Intent(PicSelectActivity.this, PicDirListActivity.class),
						PicDirListActivity.request_Code);
				break;
			case R.id.ok_text:
				// OK with nothing chosen does nothing and the picker stays open.
				if (mSelectList.size() > 0) {
					Intent data = new Intent();
					data.putStringArrayListExtra(KEY_SELECTED, mSelectList);
					setResult(result_Code, data);
					finish();
				}
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String path = mShowList.get(position);
			// Selection is matched by path, so one photo seen in the full view and in its folder
			// counts once.
			if (mSelectList.contains(path)) {
				mSelectList.remove(path);
			} else if (mSelectList.size() >= max) {
				TeamToast.getToast(PicSelectActivity.this).showToast(getString(R.string.pic_select_max, max));
				return;
			} else {
				mSelectList.add(path);
			}
			mAdapter.notifyDataSetChanged();
			onShowCount();
		}
	}

	class PicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count follows whichever list mShowList currently is, so it changes after a
			// folder switch.
			return mShowList.size();
		}

		@Override
		public Object getItem(int position) {
			return mShowList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(PicSelectActivity.this, R.layout.grid_item_picselect, null);
			}
			ImageView item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
			ImageView item_select_image = (ImageView) convertView.findViewById(R.id.item_select_image);
			String path = mShowList.get(position);
			// Glide loads the path again on each bind, centre-cropped, and shows the default
			// picture until the image arrives.
			Glide.with(PicSelectActivity.this).load(path).centerCrop()
					.placeholder(R.drawable.user_pic_default).into(item_pic_image);
			// The check mark is derived from mSelectList on every bind, so a recycled cell never
			// keeps another photo's state.
			item_select_image.setImageResource(mSelectList.contains(path)
					? R.drawable.selected_logo : R.drawable.not_selected_logo);
			return convertView;
		}
	}
}
