package com.quadalix.view.picker;

/**
 * One entry of a PickerScrollView: the text shown and the number it stands for.
 */
public class Pickers {

	private String showConetnt;
	private int showId;

	public Pickers(String showConetnt, int showId) {
		this.showConetnt = showConetnt;
		this.showId = showId;
	}

	public String getShowConetnt() {
		return showConetnt;
	}

	public int getShowId() {
		return showId;
	}
}
