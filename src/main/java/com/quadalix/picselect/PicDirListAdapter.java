/*
 * Fills the folder list from the shared PicDataLogic data, with one more row than there are
 * folders. Row 0 shows the first picture of the whole list and its total count, and row n shows
 * folder n-1 with its first picture and picture count. Rows reuse inflated views through a
 * ViewHolder kept in the view's tag.
 */
package com.quadalix.picselect;

import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.R;

import org.talbenor.glide.RoundedCornersTransformation;

public class PicDirListAdapter extends BaseAdapter{

	private PicDirListActivity activity;
	private PicDataLogic mLogic;

	public PicDirListAdapter(PicDirListActivity activity){
		this.activity = activity;
		this.mLogic = PicDataLogic.getInstance();
	}

	@Override
	public int getCount() {
		return mLogic.getImageData().getImageDirListSize() + 1;
	}

	@Override
	public Object getItem(int position) {
		// No item objects are exposed; rows are built from the position alone.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if(convertView == null){
			mViewHolder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.list_item_picdir, null);
			mViewHolder.item_img = (ImageView) convertView.findViewById(R.id.item_img);
			mViewHolder.item_title = (TextView) convertView.findViewById(R.id.item_title);
			mViewHolder.item_size = (TextView) convertView.findViewById(R.id.item_size);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// The measured width of the count label sets the title's right margin, so the title leaves
		// room for it: a "(12)" that is 30 px wide gives a margin of 40.
		TextPaint p = mViewHolder.item_title.getPaint();
		Rect bounds = new Rect();

		FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) mViewHolder.item_title.getLayoutParams();
		if(position > 0){
			String dirName = mLogic.getImageData().getImageDirName(position-1);
			displayImage(mViewHolder.item_img, mLogic.getImageData().getImageDirFirstPicUrl(dirName));
			mViewHolder.item_title.setText(dirName);
			String numStr = "(" + mLogic.getImageData().getImageDirSize(dirName) + ")";
			mViewHolder.item_size.setText(numStr);
			p.getTextBounds(numStr, 0, numStr.length(), bounds);
			mLayoutParams.rightMargin = bounds.right - bounds.left + 10;
		}else{
			displayImage(mViewHolder.item_img, mLogic.getImageData().getImageListPicUrl(0));
			mViewHolder.item_title.setText(R.string.all_photos_text);
			String numStr = "(" + mLogic.getImageData().getImageList().size() + ")";
			mViewHolder.item_size.setText(numStr);
			p.getTextBounds(numStr, 0, numStr.length(), bounds);
			mLayoutParams.rightMargin = bounds.right - bounds.left + 10;
		}
		// Setting the params again makes the changed margin take effect on a reused row.
		mViewHolder.item_title.setLayoutParams(mLayoutParams);
		return convertView;
	}

	private void displayImage(ImageView item_pic_image, String url){
		// The default head image shows while loading, for a null URL and on failure, and the
		// original source data is cached on disk.
		Glide.with(activity).load(url)
				.placeholder(R.drawable.user_head_default)
				.fallback(R.drawable.user_head_default)
				.error(R.drawable.user_head_default)
				.crossFade()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.bitmapTransform(new RoundedCornersTransformation(activity, 4, 0))
				.into(item_pic_image);
	}

	class ViewHolder{
		ImageView item_img;
		TextView item_title, item_size;
	}
}
