package com.quadalix.view.chart;

import android.widget.Scroller;

/**
 * One line of a TrendView: its values, colour, whether it is hidden, and the state of its reveal
 * animation (index_x: how far, in pixels, the line is drawn; the scroller drives it).
 */
public class TrendChartItem {

	private float[] values = new float[0];
	private int color;
	private boolean hide;
	private boolean animation = true;
	private int index_x;
	private Scroller scroller;

	public float[] getValues() {
		return values;
	}

	public void setValues(float[] values) {
		this.values = (values == null) ? new float[0] : values;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public boolean isHide() {
		return hide;
	}

	public void setHide(boolean hide) {
		this.hide = hide;
	}

	/** true: the next onSetTrend reveals the line from the left. */
	public boolean isAnimation() {
		return animation;
	}

	public void setAnimation(boolean animation) {
		this.animation = animation;
	}

	public int getIndex_x() {
		return index_x;
	}

	public void setIndex_x(int index_x) {
		this.index_x = index_x;
	}

	public Scroller getScroller() {
		return scroller;
	}

	public void setScroller(Scroller scroller) {
		this.scroller = scroller;
	}
}
