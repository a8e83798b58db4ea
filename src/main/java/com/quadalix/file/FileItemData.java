/*
 * Plain holder for one attached file that can travel in Intent extras as a Parcelable;
 * writeToParcel and CREATOR must keep the same field order.
 */
package com.quadalix.file;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One attached file: its display name, its local path or download URL, its size in bytes and its
 * kind (0 doc, 1 xls, 2 ppt, 3 pdf, other values any other file).
 */
public class FileItemData implements Parcelable {

	private String fileName;
	private String filePath;
	private long fileSize;
	/**
	 * The type stays -1 until set, which getFileLogo maps to the generic icon.
	 */
	private int fileType = -1;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here (name, path, size, type) must match createFromParcel. Changing only one
		// side shifts every later value.
		dest.writeString(fileName);
		dest.writeString(filePath);
		dest.writeLong(fileSize);
		dest.writeInt(fileType);
	}

	public static final Parcelable.Creator<FileItemData> CREATOR = new Creator<FileItemData>() {

		@Override
		public FileItemData createFromParcel(Parcel source) {
			// Rebuilds the fields directly, in the order writeToParcel wrote them.
			FileItemData item = new FileItemData();
			item.fileName = source.readString();
			item.filePath = source.readString();
			item.fileSize = source.readLong();
			item.fileType = source.readInt();
			return item;
		}

		@Override
		public FileItemData[] newArray(int size) {
			// Returns an array of nulls for the Parcel machinery to fill.
			return new FileItemData[size];
		}
	};
}
