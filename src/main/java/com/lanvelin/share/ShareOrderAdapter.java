/*
 * List adapter that shows each template's name next to a coloured badge holding its first
 * character. It reads rows straight from the application-wide TempData that ShareOrderLogic fills,
 * so it keeps no list of its own. getItem and getItemId return placeholders, and taps are resolved
 * by position in ShareOrderLogic.
 */
package com.lanvelin.share;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvelin.R;
import com.lanvelin.order.TempItem;

import org.talbenor.data.TeamApplication;

public class ShareOrderAdapter extends BaseAdapter{

	private ShareOrderActivity mActivity;
	private TeamApplication mApp;
	private ShareOrderLogic mLogic;
	
	public ShareOrderAdapter(ShareOrderActivity mActivity, ShareOrderLogic mLogic){
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.mApp = (TeamApplication) mActivity.getApplication();
	}
	
	@Override
	public int getCount() {
		return mApp.getTempData().getTempListSize();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		
		// New rows inflate a layout and cache its TextViews in the tag, while recycled rows read
		// them back from the tag.
		if(convertView == null){
			mViewHolder = new ViewHolder();
			
			convertView = View.inflate(mActivity, R.layout.list_share_order_item, null);	
			mViewHolder.name_first_text = (TextView) convertView.findViewById(R.id.name_first_text);
			mViewHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The position maps to a template id through the ordered list, and the id maps to its
		// item.
		int tid = mApp.getTempData().getTempListItem(position);
		TempItem item = mApp.getTempData().getTempMap(tid);
		
		mViewHolder.name_text.setText(item.getTname());
		
		// An empty name leaves the badge blank, since substring(0, 1) would throw on an empty
		// string.
		String first = "";
		if(item.getTname().length() > 0){
			first = item.getTname().substring(0, 1);
		}
		
		mViewHolder.name_first_text.setText(first);
		// The badge colour depends only on the row position, so it matches what onItemClick passes
		// on.
		mViewHolder.name_first_text.setBackgroundResource(mLogic.getResids(position));
		
		return convertView;
	}

	class ViewHolder{
		TextView name_text,name_first_text;
	}
}
