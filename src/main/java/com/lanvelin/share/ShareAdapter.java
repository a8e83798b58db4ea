/*
 * Shows one page of at most six share targets from ShareData, with the page selected by index.
 * Each cell takes its name and icon from the ShareItem mapped to its ShareId. A click closes the
 * menu and passes that id to ShareMenu.onClick.
 */
package com.lanvelin.share;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelin.R;

public class ShareAdapter extends BaseAdapter{

	private ShareMenu menu;
	private ShareData data;
	private int index;
	
	private Activity mActivity;
	
	public ShareAdapter(Activity mActivity,ShareMenu menu, ShareData data,int index) {
		super();
		this.mActivity = mActivity;
		this.menu = menu;
		this.data = data;
		this.index = index;
	}

	@Override
	public int getCount() {
		
		// Example: with 8 targets, index 0 gives 8, which is capped to 6, and index 1 gives 8 - 6
		// = 2 cells.
		int size = data.getShareListSize()-index*6;
		
		size = (size>6) ? 6 : size;
		
		return size;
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
		
		ViewHolder mViewHolder = null;
		
		if(convertView == null){
			
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.menu_share_item, null);
			
			mViewHolder.share_image = (ImageView) convertView.findViewById(R.id.share_image);
			mViewHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			
			// The holder is stored on the view so that recycled views skip the findViewById
			// lookups.
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The offset turns a page-local position into a list position. For example, index 1 and
		// position 0 give item 6.
		final ShareId mShareId = data.getShareListItem(position+index*6);
		ShareItem item = data.getShareMap(mShareId);
		mViewHolder.name_text.setText(item.getName());
		mViewHolder.share_image.setImageResource(item.getRsid());
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The menu is dismissed before the chosen id is dispatched.
				menu.dismissMenu();
				menu.onClick(mShareId);
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		
		private ImageView share_image;
		private TextView name_text;
		
	}

}
