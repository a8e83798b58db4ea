/*
 * Parcelable holder for the gallery's image list and selected index, passed between activities as
 * an intent extra. writeToParcel writes the index and then the list. CREATOR reads them back in
 * that same order, so the two must always change together.
 */
package com.quadalix.cn.pic;

import android.os.Parcel;
import android.os.Parcelable;

import com.quadalix.imageloader.ImageUrlItem;

import java.util.ArrayList;

public class PicData implements Parcelable {
	
	private int index = 0;
	private ArrayList<ImageUrlItem> imageUrls = new ArrayList<ImageUrlItem>(5);
	
	public ArrayList<ImageUrlItem> getImageUrls() {
		return imageUrls;
	}

	public int getImageUrlsSize() {
		return imageUrls.size();
	}


	/**
	 * Returns null instead of throwing for any index outside 0..size-1.
	 */
	public ImageUrlItem getImageUrlsItem(int index) {
		if(index>=0 && index<getImageUrlsSize()){
			return imageUrls.get(index);
		}
		return null;
	}

	public void setImageUrls(ArrayList<ImageUrlItem> imageUrls) {
		this.imageUrls = imageUrls;
	}
	
	/**
	 * Unlike getImageUrlsItem, this does no range check, so an out-of-range index throws from the
	 * list.
	 */
	public ImageUrlItem removeImageUrls(int index) {
		return imageUrls.remove(index);
	}
	
	public void clearImageList(){
		imageUrls.clear();
	}
	
	public void addAllImageList(ArrayList<ImageUrlItem> list) {
		imageUrls.addAll(list);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(index);
		dest.writeTypedList(imageUrls);
	}
	
	public static final Parcelable.Creator<PicData> CREATOR = new Creator<PicData>() {
		
		@Override
		public PicData[] newArray(int size) {
			return new PicData[size];
		}
		
		@Override
		public PicData createFromParcel(Parcel source) {
			PicData item = new PicData();
			item.index = source.readInt();
			// Fills the list the new instance already created rather than replacing it.
			source.readTypedList(item.imageUrls, ImageUrlItem.CREATOR);
			return item;
		}
	};
}
