package com.quadalix.cn.file;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import org.talbenor.logic.FileLogic;

/**
 * One entry of the file picker: a document or, while browsing storage, a directory. time is the
 * last change in milliseconds; file_type is 0 doc, 1 xls, 2 ppt, 3 pdf or another value for any
 * other file.
 */
public class WordItem implements Parcelable {

	public String name;
	public String path;
	public long size;
	public String str_size;
	public long time;
	public int file_type = -1;
	public boolean isDirectory;

	/**
	 * Fills the item from the file at path, with the kind the caller found from its extension.
	 */
	public void setWordFile(FileLogic mFileLogic, String path, int type) {
		File file = new File(path);
		this.path = path;
		this.name = file.getName();
		this.size = file.length();
		this.str_size = mFileLogic.getFormetFileSize(size);
		this.time = file.lastModified();
		this.file_type = type;
		this.isDirectory = false;
	}

	/**
	 * Fills the item from a file or directory met while browsing; a directory has no size.
	 */
	public void setWordFile(FileLogic mFileLogic, File file) {
		this.path = file.getPath();
		this.name = file.getName();
		this.time = file.lastModified();
		this.isDirectory = file.isDirectory();
		if (isDirectory) {
			this.size = 0;
			this.str_size = "";
			this.file_type = -1;
		} else {
			this.size = file.length();
			this.str_size = mFileLogic.getFormetFileSize(size);
			this.file_type = mFileLogic.getFileType(name);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(path);
		dest.writeLong(size);
		dest.writeString(str_size);
		dest.writeLong(time);
		dest.writeInt(file_type);
		dest.writeInt(isDirectory ? 1 : 0);
	}

	public static final Parcelable.Creator<WordItem> CREATOR = new Creator<WordItem>() {

		@Override
		public WordItem createFromParcel(Parcel source) {
			WordItem item = new WordItem();
			item.name = source.readString();
			item.path = source.readString();
			item.size = source.readLong();
			item.str_size = source.readString();
			item.time = source.readLong();
			item.file_type = source.readInt();
			item.isDirectory = source.readInt() == 1;
			return item;
		}

		@Override
		public WordItem[] newArray(int size) {
			return new WordItem[size];
		}
	};
}
