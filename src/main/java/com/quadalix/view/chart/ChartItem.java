package com.quadalix.view.chart;

/**
 * A pie slice as PieChartView draws it: the ChartInfo it was filled from, plus its share of the
 * whole (rate) and its place on the circle in degrees.
 */
public class ChartItem extends ChartInfo {

	// 占比
	protected float rate;
	// 扇形角度
	protected float angle;
	// 起始角度
	protected float beginAngle;

}
