/*
 * Fills the search result list from CusLogic. Ids come from ShowData's search list, and each id is
 * resolved to a CusItem and its class CusCItem. A row shows the name, a first-character badge and
 * the class name. The select icon's listener toggles the id in ShowData's shared selection, then
 * asks CusActivity to refresh both the main list and the search list.
 */
package com.lanvelin.cus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelin.R;

public class CusSearchAdapter extends BaseAdapter
{
	private CusLogic			mLogic;

	private CusActivity			mActivity;

	/**
	 * Badge backgrounds cycle by row position; for example, row 7 uses index 7 % 5 = 2, the third
	 * drawable.
	 */
	private final int[]			name_bg	= { R.drawable.contacts_item_name_bg_1,
			R.drawable.contacts_item_name_bg_2,
			R.drawable.contacts_item_name_bg_3,
			R.drawable.contacts_item_name_bg_4,
			R.drawable.contacts_item_name_bg_5				};

	public CusSearchAdapter(CusActivity mActivity, CusLogic mLogic)
	{
		this.mActivity = mActivity;
		this.mLogic = mLogic;
	}

	@Override
	public int getCount()
	{
		return mLogic.getShowData().getSearchListSize();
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
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_data_child, null);
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			holder.first_name_text = (TextView) convertView.findViewById(R.id.first_name_text);
			holder.class_text = (TextView) convertView.findViewById(R.id.class_text);
			holder.select_image = (ImageView) convertView.findViewById(R.id.select_image);
			// The select icon is hidden when a row is first inflated, but its image and listener
			// are still set on every bind.
			holder.select_image.setVisibility(View.GONE);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		final int cid = mLogic.getShowData().getSearchListItem(position);
		CusItem item = mLogic.getCusData().getCusMap(cid);

		String name = item.getCname();
		holder.name_text.setText(name);
		// Only a name with non-blank content gets a badge character, and that character is taken
		// from the untrimmed name.
		if (name != null && name.trim().length() > 0)
		{
			holder.first_name_text.setText(name.substring(0, 1));
		}
		else
		{
			holder.first_name_text.setText("");
		}
		holder.first_name_text.setBackgroundResource(name_bg[position % name_bg.length]);

		// The class label comes from looking up the customer's class_id in the logic's class data.
		CusCItem mItem = mLogic.getClassData().getCusCMap(item.getClass_id());
		holder.class_text.setText(mItem.getClass_name());

		// The icon reflects the selection held in ShowData, which the other list shares, so both
		// lists show the same choice after a refresh.
		if (mLogic.getShowData().containsSelectList(cid))
		{
			holder.select_image.setImageResource(R.drawable.selected_logo);
		}
		else
		{
			holder.select_image.setImageResource(R.drawable.not_selected_logo);
		}

		holder.select_image.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// cid is final and captured, so the listener toggles the id of the row it was
				// bound for.
				if (mLogic.getShowData().containsSelectList(cid))
				{
					mLogic.getShowData().removeSelectList(cid);
				}
				else
				{
					mLogic.getShowData().addSelectList(cid);
				}

				mActivity.onNotifyDataSetChanged();
				mActivity.onNotifySearchDataSetChanged();
			}
		});

		return convertView;
	}

	class ViewHolder
	{
		TextView	first_name_text;
		TextView	name_text;
		TextView	class_text;
		ImageView	select_image;
	}
}
