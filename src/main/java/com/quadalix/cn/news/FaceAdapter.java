/*
 * Fills one fixed-size page of a face-icon grid from a list of drawable ids. The grid always has
 * maxPageNum cells. The last cell shows the back button, cells covered by the list show faces in
 * order, and the cells between them are invisible.
 */
package com.quadalix.cn.news;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanvelin.R;

import java.util.ArrayList;

public class FaceAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private int maxPageNum;
	private ArrayList<Integer> sysfaceIds;
	
	public FaceAdapter(Activity mActivity, ArrayList<Integer> list, int maxPageNum){
		inflater = LayoutInflater.from(mActivity);
		this.maxPageNum = maxPageNum;
		sysfaceIds = list;
	}

	@Override
	public int getCount() {
		// The count ignores the list size, so for example 21 cells with 5 faces give faces at 0 to
		// 4, hidden cells at 5 to 19 and back at 20.
		return maxPageNum;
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
		// New cells are inflated once and keep their image view in a holder, so reused cells skip
		// findViewById.
		if(convertView == null){
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.grid_face_item, null);
			
			mViewHolder.faceImage = (ImageView) convertView.findViewById(R.id.grid_face_logo_image);
	        
	        convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
        
        // the last cell is always the back button; cells past the faces stay hidden
        if(position == maxPageNum - 1){
        		mViewHolder.faceImage.setVisibility(View.VISIBLE);
        		mViewHolder.faceImage.setImageResource(R.drawable.info_grid_back);
        }else if(position < sysfaceIds.size()){
        		mViewHolder.faceImage.setVisibility(View.VISIBLE);
        		mViewHolder.faceImage.setImageResource(sysfaceIds.get(position));
        }else{
        		// A hidden cell still gets an image, so a reused cell never carries a previous
        		// face.
        		mViewHolder.faceImage.setImageResource(R.drawable.info_grid_back);
        		mViewHolder.faceImage.setVisibility(View.INVISIBLE);
        }
		return convertView;
	}
	
	private class ViewHolder {
		ImageView faceImage;
	}

}
