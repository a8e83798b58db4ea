/*
 * Feeds a ListView with one banner row followed by grid rows that each hold three essay classes.
 * Row 0 inflates a paging header and creates the pager adapter that onShowTitle later refreshes.
 * Every other row maps its position, minus the header, onto three consecutive indices of the
 * logic's class list and hides the cells past the list's end. Pictures load through Glide, and
 * tapping a class picture asks the logic to open that class's essay list.
 */
package com.lanvelin.essay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.view.ListViewPager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.R;

public class EssayClassAdapter extends BaseAdapter {
	
	private final int type_one = 0;
	private final int type_two = 1;
	/**
	 * Two view types with values 0 and 1, so ListView recycles header views only as headers and
	 * grid rows only as grid rows.
	 */
	private final int type_count = type_two + 1;
	
	private EssayClassActivity mActivity;
	private EssayClassLogic mLogic;
	/**
	 * Assigned only when the header row is inflated; onShowTitle relies on it, which works because
	 * row 0 is always built before it is bound.
	 */
	private EssayClassPagerAdapter mPagerAdapter;
	
	public EssayClassAdapter(EssayClassActivity mActivity, EssayClassLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
	}

	/**
	 * Rounds the class count up to whole rows. For example, 7 classes give (7+2)/3 = 3 grid rows
	 * plus the title row, so 4; 0 classes give only the title row.
	 */
	@Override
	public int getCount() {
		// one title row, then three classes per row
		return (mLogic.getClassList().size()+2)/3 +1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Only position 0 is the banner; every later position is a grid row.
	 */
	@Override
	public int getItemViewType(int position) {
		switch (position) {
		case 0:
			return type_one;
		default:
			return type_two;
		}
	}

	@Override
	public int getViewTypeCount() {
		return type_count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int ViewType= getItemViewType(position);
		ViewHolder holder;
		// A new holder is built only when no recycled view is offered; otherwise the views cached
		// in the tag are reused.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (ViewType) {
			case type_one:
				convertView = View.inflate(mActivity, R.layout.list_essay_class_title, null);
				holder.data_layout = (FrameLayout) convertView.findViewById(R.id.data_layout);
				holder.view_pager = (ListViewPager) convertView.findViewById(R.id.view_pager);
				// Ten indicator dots; onShowTitle shows one per essay, so no more than ten can
				// ever appear.
				int[] ids = {R.id.dot_image_1,R.id.dot_image_2,R.id.dot_image_3,R.id.dot_image_4,R.id.dot_image_5,
						R.id.dot_image_6,R.id.dot_image_7,R.id.dot_image_8,R.id.dot_image_9,R.id.dot_image_10};
				holder.dot_images = new ImageView[ids.length];
				for(int i = 0; i < ids.length; i++){
					holder.dot_images[i] = (ImageView) convertView.findViewById(ids[i]);
				}
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.data_layout.getLayoutParams();
				int widthPixels = mActivity.getResources().getDisplayMetrics().widthPixels;
				// Banner height is 5/8 of the screen width; for example, 1080 px wide gives 675
				// px.
				params.height = widthPixels*5/8;
				holder.data_layout.setLayoutParams(params);
				mPagerAdapter = new EssayClassPagerAdapter(mActivity,mLogic,holder.dot_images);
				holder.view_pager.setAdapter(mPagerAdapter);
				// start far from zero so the pager can be scrolled both ways
				holder.view_pager.setCurrentItem(10000, false);
				// The pager adapter also listens for page changes so it can move the highlighted
				// dot.
				holder.view_pager.setOnPageChangeListener(mPagerAdapter);
				break;
			default:
				convertView = View.inflate(mActivity, R.layout.list_essay_class_item, null);
				holder.essay_layout = (LinearLayout) convertView.findViewById(R.id.essay_layout);
				holder.pic_1_image = (ImageView) convertView.findViewById(R.id.pic_1_image);
				holder.name_1_text = (TextView) convertView.findViewById(R.id.name_1_text);
				holder.class_2_layout = (FrameLayout) convertView.findViewById(R.id.class_2_layout);
				holder.pic_2_image = (ImageView) convertView.findViewById(R.id.pic_2_image);
				holder.name_2_text = (TextView) convertView.findViewById(R.id.name_2_text);
				holder.class_3_layout = (FrameLayout) convertView.findViewById(R.id.class_3_layout);
				holder.pic_3_image = (ImageView) convertView.findViewById(R.id.pic_3_image);
				holder.name_3_text = (TextView) convertView.findViewById(R.id.name_3_text);
				LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) holder.essay_layout.getLayoutParams();
				int widthPixels2 = mActivity.getResources().getDisplayMetrics().widthPixels;
				int margin = mActivity.getResources().getDimensionPixelOffset(R.dimen.essay_margin);
				int pacing = mActivity.getResources().getDimensionPixelOffset(R.dimen.essay_pacing);
				// One cell's width is the screen width minus two margins and two gaps, split three
				// ways; the row height keeps a 60:83 ratio. For example, 1080 px with a margin of
				// 30 and a gap of 15 gives (1080-90)/3 = 330, so the height is 330*60/83 = 238.
				int width = (widthPixels2 - (margin + pacing)*2)/3;
				mParams.height = width * 60/83;
				holder.essay_layout.setLayoutParams(mParams);
				break;
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		switch (ViewType) {
		case type_one:
			onShowTitle(holder);
			break;
		default:
			// Subtract the header so the first grid row becomes row 0 of the class list.
			onShowData(holder,position-1);
			break;
		}
		
		return convertView;
	}
	
	/**
	 * getClassMap creates an empty entry if the selected class is unknown, so this lookup never
	 * yields null.
	 */
	private void onShowTitle(ViewHolder holder){
		ClassItem mClassItem = mLogic.getEssayData().getClassMap(mLogic.getEssayData().getClass_id());
		int size = mClassItem.getEssayListSize();
		for(int i = 0; i < holder.dot_images.length; i++){
			if (size > i) {
				holder.dot_images[i].setVisibility(View.VISIBLE);
			}else{
				holder.dot_images[i].setVisibility(View.GONE);
			}
		}
		// Re-reads the selected class in the pager and forces its pages to rebuild.
		mPagerAdapter.onSetClassId();
	}
	
	/**
	 * Row r shows classes 3r, 3r+1 and 3r+2. With 7 classes, row 2 has only index 6, so cells two
	 * and three become INVISIBLE and keep their space in the row.
	 */
	private void onShowData(ViewHolder holder,int position){
		int index_1 = position * 3;
		int class_id = mLogic.getClassList().get(index_1);
		ClassItem item = mLogic.getEssayData().getClassMap(class_id);
		displayImage(holder.pic_1_image,item.getBack_spic());
		holder.name_1_text.setText(item.getClass_name());
		// A fresh listener on every bind, so a recycled row opens the class it now shows and not
		// the one it showed before.
		holder.pic_1_image.setOnClickListener(new EssayClassListener(item));
		int index_2 = position * 3 + 1;
		if (index_2 < mLogic.getClassList().size()) {
			holder.class_2_layout.setVisibility(View.VISIBLE);
			class_id = mLogic.getClassList().get(index_2);
			item = mLogic.getEssayData().getClassMap(class_id);
			displayImage(holder.pic_2_image,item.getBack_spic());
			holder.name_2_text.setText(item.getClass_name());
			holder.pic_2_image.setOnClickListener(new EssayClassListener(item));
		}else{
			holder.class_2_layout.setVisibility(View.INVISIBLE);
			holder.class_3_layout.setVisibility(View.INVISIBLE);
			// If the second cell is empty, the third must be too, so the third index is not
			// checked.
			return;
		}
		int index_3 = position * 3 + 2;
		if (index_3 < mLogic.getClassList().size()) {
			holder.class_3_layout.setVisibility(View.VISIBLE);
			class_id = mLogic.getClassList().get(index_3);
			item = mLogic.getEssayData().getClassMap(class_id);
			displayImage(holder.pic_3_image,item.getBack_spic());
			holder.name_3_text.setText(item.getClass_name());
			holder.pic_3_image.setOnClickListener(new EssayClassListener(item));
		}else{
			holder.class_3_layout.setVisibility(View.INVISIBLE);
		}
	}
	
	class EssayClassListener implements View.OnClickListener{
		
		private ClassItem item;
		
		public EssayClassListener(ClassItem item){
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			// Reacts only to the three picture ids that this listener is attached to.
			switch (v.getId()) {
			case R.id.pic_1_image:
			case R.id.pic_2_image:
			case R.id.pic_3_image:
				mLogic.onGotEssayList(item);
				break;
			}
		}
		
	}
	
	/**
	 * Loads with a cross-fade and keeps the downloaded source image in Glide's disk cache.
	 */
	private void displayImage(ImageView picImage,String url){
		Glide.with(mActivity)
		.load(url)
		.crossFade()
		.diskCacheStrategy(DiskCacheStrategy.SOURCE)
		.into(picImage);
	}
	
	/**
	 * The header branch fills only the pager fields and the grid branch fills only the cell
	 * fields; the rest stay null.
	 */
	private class ViewHolder{
		ListViewPager view_pager;
		ImageView[] dot_images;
		FrameLayout data_layout;
		LinearLayout essay_layout;
		FrameLayout class_2_layout;
		FrameLayout class_3_layout;
		ImageView pic_1_image;
		ImageView pic_2_image;
		ImageView pic_3_image;
		TextView name_1_text;
		TextView name_2_text;
		TextView name_3_text;
	}

}
