package com.quadalix.cn.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lanvelin.R;
import com.lanvelin.order.TempData;
import com.lanvelin.order.TempItem;
import com.lanvelin.order.create.CreateOrderActivity;

import java.util.ArrayList;

public class OrderCPagerAdapter extends PagerAdapter {

	private final int[] resids = { R.drawable.order_bg_1, R.drawable.order_bg_2, R.drawable.order_bg_3,
			R.drawable.order_bg_4, R.drawable.order_bg_5, R.drawable.order_bg_6 };

	private Activity mActivity;
	private OrderCreateMenu mCreateMenu;
	private TempData mTempData;
	private ArrayList<Integer> mTempList;

	public OrderCPagerAdapter(Activity mActivity, OrderCreateMenu mCreateMenu, TempData mTempData) {
		super();
		this.mActivity = mActivity;
		this.mCreateMenu = mCreateMenu;
		this.mTempData = mTempData;
		mTempList = new ArrayList<Integer>();
		mTempList.addAll(mTempData.getTempList());
	}

	@Override
	public int getCount() {
		return (mTempList.size() + 5) / 6;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View convertView = View.inflate(mActivity, R.layout.menu_order_item, null);
		View child1 = convertView.findViewById(R.id.item_1_layout);
		View child2 = convertView.findViewById(R.id.item_2_layout);
		View child3 = convertView.findViewById(R.id.item_3_layout);
		View child4 = convertView.findViewById(R.id.item_4_layout);
		View child5 = convertView.findViewById(R.id.item_5_layout);
		View child6 = convertView.findViewById(R.id.item_6_layout);
		int index = position * 6;
		onShowChild(child1, index);

		index += 1;
		if (index < mTempList.size()) {
			child2.setVisibility(View.VISIBLE);
			onShowChild(child2, index);
		} else
			child2.setVisibility(View.INVISIBLE);

		index += 1;
		if (index < mTempList.size()) {
			child3.setVisibility(View.VISIBLE);
			onShowChild(child3, index);
		} else
			child3.setVisibility(View.INVISIBLE);

		index += 1;
		if (index < mTempList.size()) {
			child4.setVisibility(View.VISIBLE);
			onShowChild(child4, index);
		} else
			child4.setVisibility(View.INVISIBLE);

		index += 1;
		if (index < mTempList.size()) {
			child5.setVisibility(View.VISIBLE);
			onShowChild(child5, index);
		} else
			child5.setVisibility(View.INVISIBLE);

		index += 1;
		if (index < mTempList.size()) {
			child6.setVisibility(View.VISIBLE);
			onShowChild(child6, index);
		} else
			child6.setVisibility(View.INVISIBLE);

		((ViewPager) container).addView(convertView);

		return convertView;
	}

	private void onShowChild(View child, int index) {

		final int tid = mTempList.get(index);
		TempItem item = mTempData.getTempMap(tid);
		TextView name_first_text = (TextView) child.findViewById(R.id.name_first_text);
		TextView name_text = (TextView) child.findViewById(R.id.name_text);
		name_text.setText(item.getTname());
		String first;
		if (item.getTname().length() > 0) {
			first = item.getTname().substring(0, 1);
		} else {
			first = "";
		}
		name_first_text.setText(first);
		name_first_text.setBackgroundResource(resids[index % 6]);

		child.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, CreateOrderActivity.class);
				intent.putExtra("template_id", tid);
				mActivity.startActivityForResult(intent, 1);
				mCreateMenu.dismissMenu();
			}
		});
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}

}
