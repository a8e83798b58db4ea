/*
 * Supplies the single row of the info tab in CusInfoActivity: getCount is fixed at 1. That row
 * shows the class name, address and remark, read from CusInfoLogic's current CusItem on every
 * getView, so a notifyDataSetChanged is enough to show edited values.
 */
package com.lanvelin.cus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvelin.R;

public class CusInfoAdapter extends BaseAdapter{

	private CusInfoActivity mActivity;

	private CusInfoLogic mLogic;

	public CusInfoAdapter(CusInfoActivity mActivity, CusInfoLogic mLogic) {
		super();
		this.mActivity = mActivity;
		this.mLogic = mLogic;
	}



	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// View-holder reuse: a row is inflated and its text views are cached in the tag only when
		// convertView is null; recycled rows reuse the cached tag.
		ViewHolder mViewHolder = null;
		if(convertView == null){
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_cus_info_item, null);

			mViewHolder.type_text = (TextView) convertView.findViewById(R.id.type_text);
			mViewHolder.addr_text = (TextView) convertView.findViewById(R.id.addr_text);
			mViewHolder.desc_text = (TextView) convertView.findViewById(R.id.desc_text);

			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Each getView reads through getCusItem, so fields that CusInfoLogic.onActivityResult
		// copies into that object appear on the next redraw.
		mViewHolder.type_text.setText(mLogic.getCusItem().getClass_name());
		mViewHolder.addr_text.setText(mLogic.getCusItem().getAddr());
		mViewHolder.desc_text.setText(mLogic.getCusItem().getRemark());

		return convertView;
	}

	class ViewHolder{
		TextView type_text;
		TextView addr_text;
		TextView desc_text;
	}
}
