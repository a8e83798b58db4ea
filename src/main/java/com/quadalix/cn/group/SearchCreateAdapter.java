/*
 * Fills a list of staff rows for create-group search results, where the list holds user ids and
 * each row looks up its StaffItem in the application's department data. Each row shows the name,
 * position and avatar, plus a selection icon chosen from CreateGroupLogic's tree data. The id list
 * is kept by reference, not copied, so later getView calls read whatever the caller has put in it.
 */
package com.quadalix.cn.group;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.glide.RoundedCornersTransformation;

public class SearchCreateAdapter extends BaseAdapter{
	
	private Activity mActivity;
	private TeamApplication mApp;
	private CreateGroupLogic mLogic;
	
	/**
	 * Staff user ids, resolved to a StaffItem only when a row is drawn.
	 */
	private ArrayList<Integer> mList;
	
	public SearchCreateAdapter(Activity mActivity,ArrayList<Integer> mList,CreateGroupLogic mLogic) {
		this.mActivity = mActivity;
		this.mList = mList;
		this.mLogic = mLogic;
		mApp = (TeamApplication) mActivity.getApplication();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * Returns null, and getItemId returns 0, for every row, so anyone needing a row's data has to
	 * read it from the id list.
	 */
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
		ViewHolder holder;
		// Rows are inflated once and their views are cached in a ViewHolder tag; recycled rows
		// reuse that holder.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_add_depart_item, null);
			
			holder.item_select_image = (ImageView) convertView.findViewById(R.id.item_select_image);
			holder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
			holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			holder.item_position_text = (TextView) convertView.findViewById(R.id.item_position_text);
			holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
			holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Both lines are set on every bind because a recycled view keeps the visibility it had at
		// its old position; only the last row shows the full bottom line.
		if(position == getCount() - 1){
			holder.item_bottom_line.setVisibility(View.VISIBLE);
			holder.item_margin_line.setVisibility(View.GONE);
		}else{
			holder.item_bottom_line.setVisibility(View.GONE);
			holder.item_margin_line.setVisibility(View.VISIBLE);
		}
		StaffItem mItem = mApp.getDepartData().getStaffMap(mList.get(position));
		
		holder.item_position_text.setVisibility(View.VISIBLE);	
		holder.item_name_text.setText(mItem.getUserName());
		holder.item_position_text.setText(mItem.getUserPosition());
		displayImage(holder.item_pic_image, mItem.getUserUrl());
		// The optional check comes first, so an id found in both lists shows the not-optional icon
		// rather than the selected one.
		if(mLogic.getTreeData().containsOptionalList(mItem.getUserId())){
			holder.item_select_image.setImageResource(R.drawable.not_optional_logo);
		}else if(mLogic.getTreeData().containsSelectList(mItem.getUserId())){
			holder.item_select_image.setImageResource(R.drawable.selected_logo);
		}else{
			holder.item_select_image.setImageResource(R.drawable.not_selected_logo);
		}
		return convertView;
	}
	
	private void displayImage(ImageView item_pic_image, String url) {
		Glide.with(mActivity)// 上下文
				.load(url)// 地址
				.placeholder(R.drawable.user_head_default)// 没有获取到数据的时候设置的图片
				.fallback(R.drawable.user_head_default)// 处理url为空的时候的处理
				.error(R.drawable.user_head_default)// 图片加载失败时显示的图片
				.crossFade()// 设置淡入淡出动画
				/* 缓存的判断，要么只缓存原图，要么存一个变换后的图片，不会同时存 */
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)// 缓存原图
				.bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))// 圆角处理
				.into(item_pic_image);// 赋值

	}
	
	class ViewHolder{
		
		ImageView item_select_image;
		ImageView item_pic_image;
		TextView item_name_text;
		TextView item_position_text;
		
		ImageView item_margin_line;
		ImageView item_bottom_line;
	}

}
