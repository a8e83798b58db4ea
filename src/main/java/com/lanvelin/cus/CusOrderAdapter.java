/*
 * Fills the order list of CusInfoActivity. The row count and order ids come from
 * CusInfoLogic.getOrderList, and each id is looked up in the logic's order data. Each row shows
 * the title, the serial number, an urgent flag and a status line built by onShowExpire. Rows reuse
 * their views through ViewHolder tags. Tapping a row opens OrderInfoActivity with the OrderItem,
 * started for a result with request code 1.
 */
package com.lanvelin.cus;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelin.R;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.info.OrderInfoActivity;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class CusOrderAdapter extends BaseAdapter
{
	private LayoutInflater	inflater;

	private CusInfoActivity	mActivity;

	private CusInfoLogic	mLogic;

	private TeamApplication	mApp;

	private DateLogic		mDateLogic;

	public CusOrderAdapter(CusInfoActivity mActivity, CusInfoLogic mLogic)
	{
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		inflater = LayoutInflater.from(mActivity);
		mApp = (TeamApplication) mActivity.getApplication();
		// One DateLogic is built here and reused for every row's time text.
		mDateLogic = new DateLogic(mApp);
	}

	@Override
	public int getCount()
	{
		return mLogic.getOrderList().size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder mViewHolder;
		// A row is inflated and its child views cached only when the list offers no recycled view;
		// otherwise the holder is read back from the tag.
		if (convertView == null)
		{
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_order_item, null);
			mViewHolder.data_layout = (LinearLayout) convertView.findViewById(R.id.data_layout);
			mViewHolder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			mViewHolder.item_flag_image = (ImageView) convertView.findViewById(R.id.item_flag_image);
			mViewHolder.item_number_text = (TextView) convertView.findViewById(R.id.item_number_text);
			mViewHolder.item_status_text = (TextView) convertView.findViewById(R.id.item_status_text);
			mViewHolder.item_status_image = (ImageView) convertView.findViewById(R.id.item_status_image);
			mViewHolder.bottom_image = (ImageView) convertView.findViewById(R.id.bottom_image);
			convertView.setTag(mViewHolder);
		}
		else
		{
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		int bill_id = mLogic.getOrderList().get(position);
		// The id at this position is resolved to its OrderItem, and every field shown below comes
		// from that item.
		final OrderItem item = mLogic.getOrderData().getOrderMap(bill_id);

		mViewHolder.item_name_text.setText(item.getTitle());

		mViewHolder.item_number_text.setText(item.getSerial_no());

		// Visibility is set in both branches because a recycled view may still carry the other
		// state from its previous row.
		if (item.getIs_urgent() == 1)
		{
			mViewHolder.item_flag_image.setVisibility(View.VISIBLE);
		}
		else
		{
			mViewHolder.item_flag_image.setVisibility(View.GONE);
		}

		onShowExpire(mViewHolder, item);

		// Only the final row shows the bottom image; GONE is restored on the others for the same
		// recycling reason.
		if (position == getCount() - 1)
		{
			mViewHolder.bottom_image.setVisibility(View.VISIBLE);
		}
		else
		{
			mViewHolder.bottom_image.setVisibility(View.GONE);
		}

		// The listener is set again on every bind so it captures this row's item, not the item a
		// recycled view showed before.
		mViewHolder.data_layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mActivity, OrderInfoActivity.class);
				intent.putExtra("order_item", item);
				mActivity.startActivityForResult(intent, 1);
			}
		});

		return convertView;
	}

	/**
	 * 
	 * 显示超时数据
	 * 
	 */
	protected void onShowExpire(ViewHolder mViewHolder, OrderItem item)
	{
		// Status 0 chooses its text from stime, etime and the system time. A start time above 1
		// that is still in the future shows "starts in". Otherwise an end time of 1 or less shows
		// "in progress". A future end time shows the remaining time, and a past end time shows the
		// delay. For example, etime 500 and system time 700 reach the last branch.
		if (item.getStatus() == 0)
		{
			if (item.getStime() > 1 && mApp.getSystermTime() < item.getStime())
			{
				String time = mDateLogic.getTimeEnde(item.getStime(), mApp.getSystermTime());
				mViewHolder.item_status_text.setText(time + "后开始");
				mViewHolder.item_status_image.setImageResource(R.drawable.list_not_start_icon);
			}
			else if (item.getEtime() <= 1)
			{
				mViewHolder.item_status_text.setText("进行中");
				mViewHolder.item_status_image.setImageResource(R.drawable.list_surplus_icon);
			}
			else if (mApp.getSystermTime() < item.getEtime())
			{
				String time = mDateLogic.getTimeEnde(item.getEtime(), mApp.getSystermTime());
				mViewHolder.item_status_text.setText("剩余" + time);
				mViewHolder.item_status_image.setImageResource(R.drawable.list_surplus_icon);
			}
			else
			{
				// The arguments are swapped compared with the branches above, so the later time is
				// always passed first.
				String time = mDateLogic.getTimeEnde(mApp.getSystermTime(), item.getEtime());
				mViewHolder.item_status_text.setText("延误" + time);
				mViewHolder.item_status_image.setImageResource(R.drawable.list_delay_icon);
			}
		}
		else if (item.getStatus() == 1)
		{
			mViewHolder.item_status_text.setText("已关闭");
			mViewHolder.item_status_image.setImageResource(R.drawable.list_complete_icon);
		}
		else if (item.getStatus() == 2)
		{
			mViewHolder.item_status_text.setText("已作废");
			mViewHolder.item_status_image.setImageResource(R.drawable.list_cancel_icon);
		}
		else if (item.getStatus() == 3)
		{
			mViewHolder.item_status_text.setText("待受理");
			mViewHolder.item_status_image.setImageResource(R.drawable.list_pending_icon);
		}
		else if (item.getStatus() == 4)
		{
			mViewHolder.item_status_text.setText("已完成");
			mViewHolder.item_status_image.setImageResource(R.drawable.list_complete_icon);
		}
		else
		{
			// Any other status clears both the text and the icon, so a recycled row does not keep
			// an old status.
			mViewHolder.item_status_text.setText("");
			mViewHolder.item_status_image.setImageDrawable(null);
		}
	}

	/**
	 * Caches a row's child views so getView looks them up only once per inflated row.
	 */
	class ViewHolder
	{
		LinearLayout	data_layout;
		TextView		item_name_text;
		ImageView		item_flag_image;
		TextView		item_number_text;
		TextView		item_status_text;
		ImageView		item_status_image;
		ImageView		bottom_image;
	}
}
