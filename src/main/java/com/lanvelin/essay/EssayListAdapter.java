/*
 * Adapts the class's essay list into rows of three kinds. Row 0 is a header with the class image
 * and name, row 1 is a notice shown only when the list is empty, and every later row shows one
 * essay. Essay rows look up the id at position minus 2 in the logic's id list, then get the
 * EssayItem from the class item. Inflated views are reused through a ViewHolder stored as the
 * view's tag, and its fields are filled for that row's type only.
 */
package com.lanvelin.essay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.R;

public class EssayListAdapter extends BaseAdapter {
	
	private final int type_one = 0;
	private final int type_two = 1;
	private final int type_tree = 2;
	/**
	 * Must equal the number of distinct values getItemViewType returns, so that ListView hands
	 * back only recycled views of the same type.
	 */
	private final int type_count = 3;
	
	private EssayListActivity mActivity;
	private EssayListLogic mLogic;
	
	public EssayListAdapter(EssayListActivity mActivity, EssayListLogic mLogic){
		this.mActivity = mActivity;
		this.mLogic = mLogic;
	}

	@Override
	public int getCount() {
		// The two fixed rows are always present, so an empty list still gives a count of 2.
		return mLogic.getEssayList().size() + 2;
	}

	@Override
	public Object getItem(int arg0) {
		// No item objects or ids are exposed; the activity resolves clicks by position alone.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		int pos = position;
		switch (pos) {
		case 0:
			return type_one;
		case 1:
			return type_two;
		default:
			return type_tree;
		}
	}
	
	@Override
	public int getViewTypeCount() {
		return type_count;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup paramViewGroup) {
		
		int ViewType = getItemViewType(position);
		ViewHolder holder;
		// A recycled view always has the same type, so its holder already holds the fields that
		// the switch below uses.
		if(convertView == null){
			holder = new ViewHolder();
			switch (ViewType) {
			case type_one:
				
				convertView = View.inflate(mActivity, R.layout.list_essay_image_item, null);
				holder.data_layout = (FrameLayout) convertView.findViewById(R.id.data_layout);
				holder.class_image = (ImageView) convertView.findViewById(R.id.class_image);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				// The cast needs data_layout's parent in the layout to be a LinearLayout.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.data_layout.getLayoutParams();
				int widthPixels = mActivity.getResources().getDisplayMetrics().widthPixels;
				// The header height is set once at inflation to 5/8 of the screen width, so a
				// width of 1080 px gives 675 px.
				params.height = widthPixels * 5 / 8;
				holder.data_layout.setLayoutParams(params);
				holder.title_text.getPaint().setFakeBoldText(true);
				break;
			case type_two:
				
				convertView = View.inflate(mActivity, R.layout.list_essay_text_item, null);
				holder.data_not_text = (TextView) convertView.findViewById(R.id.data_not_text);
				break;
			default:
				
				convertView = View.inflate(mActivity, R.layout.list_essay_item, null);
				holder.essay_image = (ImageView) convertView.findViewById(R.id.essay_image);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.intro_text = (TextView) convertView.findViewById(R.id.intro_text);
				break;
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		switch (ViewType) {
		case type_one:
			// The header image comes from the class item's back_bpic, and the source image is
			// cached on disk.
			Glide.with(mActivity)
			.load(mLogic.getClassItem().getBack_bpic())
			.crossFade()
			.diskCacheStrategy(DiskCacheStrategy.SOURCE)
			.into(holder.class_image);
			
			holder.title_text.setText(mLogic.getClassItem().getClass_name());
			break;
		case type_two:
			
			// The notice shows only when the id list is empty; otherwise the essay rows below it
			// carry the content.
			if(mLogic.getEssayList().size() == 0)
				holder.data_not_text.setVisibility(View.VISIBLE);
			else
				holder.data_not_text.setVisibility(View.GONE);
			
			break;
		default:
			// Subtracting 2 skips the two fixed rows, so list position 2 becomes essay index 0.
			onShowData(holder, position - 2);
			break;
		}
		
		return convertView;
	}
	
	protected void onShowData(ViewHolder holder, int position) {
		
		// The list holds essay ids, not items, and each item is looked up by id in the class item.
		int essay_id = mLogic.getEssayList().get(position);
		EssayItem mItem = mLogic.getClassItem().getEssayMap(essay_id);
		
		holder.title_text.setText(mItem.getTitle());
		holder.intro_text.setText(mItem.getIntro());
		
		// The placeholder, fallback and error images are all essay_default, so a missing, null or
		// failed cover shows the same default.
		Glide.with(mActivity)
		.load(mItem.getCover_spic())
		.crossFade()
		.placeholder(R.drawable.essay_default)
		.fallback(R.drawable.essay_default)
		.error(R.drawable.essay_default)
		.diskCacheStrategy(DiskCacheStrategy.SOURCE)
		.into(holder.essay_image);
		
	}
	
	private class ViewHolder{
		
		TextView intro_text;
		TextView title_text;
		ImageView essay_image;
		ImageView class_image;
		TextView data_not_text;
		FrameLayout data_layout;
		
	}

}
