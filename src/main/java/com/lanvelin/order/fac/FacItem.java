package com.lanvelin.order.fac;

import android.os.Parcel;
import android.os.Parcelable;

import org.talbenor.logic.TransToSpellLogic;

/**
 * One facility. Strings are never null. The initials and full spelling of fname, which the index
 * and the search read, are worked out from fname when first asked for after it changes.
 */
public class FacItem implements Parcelable {

	private int fid = 0;
	private String fname = "";
	private int class_id = 0;
	private String class_name = "";
	private String serial = "";
	private String model = "";
	private String remark = "";
	
	private String initial = "";
	private String full = "";
	/**
	 * The fname that initial and full were worked out from; null until they are.
	 */
	private String spell_name = null;

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname == null ? "" : fname;
	}

	public int getClass_id() {
		return class_id;
	}

	public void setClass_id(int class_id) {
		this.class_id = class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name == null ? "" : class_name;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial == null ? "" : serial;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model == null ? "" : model;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark == null ? "" : remark;
	}

	/**
	 * The initials of fname, lower case as TransToSpellLogic gives them (for example "kt" for 空调).
	 */
	public String getInitial() {
		onSpell();
		return initial;
	}

	/**
	 * The full spelling of fname (for example "kongtiao" for 空调).
	 */
	public String getFull() {
		onSpell();
		return full;
	}
	
	private void onSpell() {
		if (fname.equals(spell_name)) {
			return;
		}
		spell_name = fname;
		initial = "";
		full = "";
		if (fname.length() == 0) {
			return;
		}
		String[] spells = TransToSpellLogic.getInstance().getSpells(fname);
		if (spells != null && spells.length > 1) {
			full = spells[0] == null ? "" : spells[0];
			initial = spells[1] == null ? "" : spells[1];
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(fid);
		dest.writeString(fname);
		dest.writeInt(class_id);
		dest.writeString(class_name);
		dest.writeString(serial);
		dest.writeString(model);
		dest.writeString(remark);
	}

	public static final Parcelable.Creator<FacItem> CREATOR = new Creator<FacItem>() {

		@Override
		public FacItem createFromParcel(Parcel source) {
			FacItem item = new FacItem();
			item.fid = source.readInt();
			item.setFname(source.readString());
			item.class_id = source.readInt();
			item.setClass_name(source.readString());
			item.setSerial(source.readString());
			item.setModel(source.readString());
			item.setRemark(source.readString());
			return item;
		}

		@Override
		public FacItem[] newArray(int size) {
			return new FacItem[size];
		}
	};
}
