/*
 * Adapter over the help entries held by TeamApplication. The constructor parses the bundled
 * "txt/help.xml" through XmlPerser only while the application's help list is empty, so later
 * visits reuse the entries already loaded. Each row shows one entry's title and content, and views
 * are recycled through a ViewHolder in the tag.
 */
package com.quadalix.cn.help;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadalix.xml.XmlPerser;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;

public class SetHelpAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private TeamApplication mApplication;

	public SetHelpAdapter(SetHelpActivity mSetHelp) {
		this.inflater = LayoutInflater.from(mSetHelp);
		this.mApplication = (TeamApplication) mSetHelp.getApplication();

		// Loading only when the list is empty means that entries the application already holds are
		// not parsed again.
		if (mApplication.getHelpInfo().getHelpListSize() == 0) {
			XmlPerser mXmlPerser = new XmlPerser();
			mXmlPerser.pullHelpXml(mSetHelp, mApplication.getHelpInfo(),
					"txt/help.xml");
		}
	}

	@Override
	public int getCount() {
		return mApplication.getHelpInfo().getHelpListSize();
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
		// Child views are looked up only for newly inflated rows, and recycled rows reuse the
		// holder stored in the tag.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_help_item, null);
			mViewHolder.help_item_title_text = (TextView) convertView
					.findViewById(R.id.help_item_title_text);
			mViewHolder.help_item_data_text = (TextView) convertView
					.findViewById(R.id.help_item_data_text);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// The row position indexes the application's help list directly.
		HelpItem item = mApplication.getHelpInfo().getHelpListItem(position);
		mViewHolder.help_item_title_text.setText(item.getTitle());
		mViewHolder.help_item_data_text.setText(item.getContent());
		return convertView;
	}

	class ViewHolder {
		TextView help_item_title_text;
		TextView help_item_data_text;
	}

}
