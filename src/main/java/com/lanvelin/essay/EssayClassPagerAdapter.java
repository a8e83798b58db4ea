/*
 * Supplies the banner pages for the selected class. Each page shows one essay's cover, and tapping
 * it opens that essay. With more than one essay the count is Integer.MAX_VALUE and positions wrap
 * by modulo, so the pager scrolls endlessly. As its own page listener it highlights the dot that
 * matches the current essay. onSetClassId re-reads the selected class and forces every existing
 * page to rebuild.
 */
package com.lanvelin.essay;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.R;

public class EssayClassPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener{
	
	/**
	 * How many more getItemPosition calls should answer POSITION_NONE after a refresh.
	 */
	private int mChildCount = 0;
	
	private ImageView[] imageViews;
	private ClassItem mClassItem;
	private EssayClassActivity mActivity;
	private EssayClassLogic mLogic;
	
	public EssayClassPagerAdapter(EssayClassActivity mActivity,EssayClassLogic mLogic,ImageView[] imageViews){
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.imageViews = imageViews;
		mClassItem = mLogic.getEssayData().getClassMap(mLogic.getEssayData().getClass_id());
	}
	
	protected void onSetClassId(){
		mClassItem = mLogic.getEssayData().getClassMap(mLogic.getEssayData().getClass_id());
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// more than one essay: endless paging
		return mClassItem.getEssayListSize() > 1 ? Integer.MAX_VALUE : 1;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Taken before the parent notifies, so every page asked about during this refresh is
		// dropped and re-instantiated.
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// force existing pages to be recreated after a data change
		if (mChildCount > 0) {
			mChildCount--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ViewHolder mViewHolder = new ViewHolder();
		View convertView = View.inflate(mActivity, R.layout.essay_class_pager_image, null);
		mViewHolder.item_image = (ImageView) convertView.findViewById(R.id.image);
		((ViewPager)container).addView(convertView);
		
		if (mClassItem.getEssayListSize() > 0) {
			// Wraps the huge position onto the essay list; with 3 essays, position 10000 gives
			// 10000%3 = 1, the second essay.
			int essay_id = mClassItem.getEssayListItem(position%mClassItem.getEssayListSize());
			final EssayItem item = mClassItem.getEssayMap(essay_id);
			Glide.with(mActivity)
			.load(item.getCover_bpic())
			.crossFade()
			.diskCacheStrategy(DiskCacheStrategy.SOURCE)
			.into(mViewHolder.item_image);
			mViewHolder.item_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mLogic.onGotEssay(item);
				}
			});
		}else{
			// A class without essays shows one placeholder page with no click action.
			mViewHolder.item_image.setImageResource(R.drawable.essay_one_bg);
		}
		
		return convertView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	class ViewHolder{
		ImageView item_image;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Highlights dot position%size; with 4 essays, page 10002 lights dot 2. With no essays
		// every dot is off.
		int size = mClassItem.getEssayListSize();
		for(int i = 0; i < imageViews.length; i++){
			if (size > 0 && i == position%size) {
				imageViews[i].setImageResource(R.drawable.essay_dot);
			}else{
				imageViews[i].setImageResource(R.drawable.essay_not_dot);
			}
		}
	}

}
