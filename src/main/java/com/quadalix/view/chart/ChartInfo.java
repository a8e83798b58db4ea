package com.quadalix.view.chart;

/**
 * One pie slice: its type, value, color string and icon index, read by PieChartView.
 */
public class ChartInfo {

	// 填充图的类型
	public int chart_type;
	// 数值
	protected float size;
	// 配置颜色
	protected String colors;
	// icon的下标
	protected int icon_index;

}
