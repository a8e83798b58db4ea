/*
 * Turns a MadeItem's per-status list sizes into the ChartInfo slices that
 * PieChartView.onSetItemsSizes consumes. getChartInfo adds one slice for each status whose count
 * is positive, in the fixed order complete, pending, no-start, surplus, delay, cancel. Each
 * slice's status constant also picks its colour and icon index. When every count is zero it
 * returns one no_data placeholder slice so the chart still draws a full ring.
 */
package com.quadalix.view.chart;

import android.content.Context;

import com.lanvelin.order.report.MadeItem;

import java.util.ArrayList;

public class Chart {
	
	//剩余 已完成 挂起  延期   作废  无起始日期
	public static final int surplus = 0, complete = 1, pending = 2, delay = 3, cancel = 4, no_start = 5, no_data = 6;
	
	/**
	 * Hex strings parsed by Color.parseColor when a slice is drawn.
	 */
	private String[] colors = new String[] { "#96e566", "#85cafc", "#cf9dde", "#fc7777", "#cfced0", "#f4df52", "#dddddd" };
	
	private static volatile Chart mLogic;
	
	private Chart(Context mContext){}
	
	/**
	 * Builds the instance on first call; the context argument is not stored.
	 */
	public static Chart getInstance(Context mContext) {
		if (mLogic == null) {
			mLogic = new Chart(mContext);
		}
		return mLogic;
	}
	
	/**
	 * List order becomes slice order around the pie, e.g. complete 3, pending 0, delay 2 yields
	 * [complete(3), delay(2)].
	 */
	public ArrayList<ChartInfo> getChartInfo(MadeItem data) {
		ArrayList<ChartInfo> mChartList = new ArrayList<ChartInfo>();
		// 已完成
		if (data.getCompleteListSize() > 0) {
			ChartInfo info = new ChartInfo();
			info.size = data.getCompleteListSize();
			info.chart_type = complete;
			info.colors = colors[info.chart_type];
			info.icon_index = info.chart_type;
			mChartList.add(info);
		}
		// 挂起
		if (data.getPendingListSize() > 0) {
			ChartInfo info = new ChartInfo();
			info.size = data.getPendingListSize();
			info.chart_type = pending;
			info.colors = colors[info.chart_type];
			info.icon_index = info.chart_type;
			mChartList.add(info);
		}
		// 无起始日期
		if (data.getNoStartListSize() > 0) {
			ChartInfo info = new ChartInfo();
			info.size = data.getNoStartListSize();
			info.chart_type = no_start;
			info.colors = colors[info.chart_type];
			info.icon_index = info.chart_type;
			mChartList.add(info);
		}
		// 剩余
		if (data.getSurplusListSize() > 0) {
			ChartInfo info = new ChartInfo();
			info.size = data.getSurplusListSize();
			info.chart_type = surplus;
			info.colors = colors[info.chart_type];
			info.icon_index = info.chart_type;
			mChartList.add(info);
		}
		// 延期
		if (data.getDelayListSize() > 0) {
			ChartInfo info = new ChartInfo();
			info.size = data.getDelayListSize();
			info.chart_type = delay;
			info.colors = colors[info.chart_type];
			info.icon_index = info.chart_type;
			mChartList.add(info);
		}
		// 作废
		if (data.getCancelListSize() > 0) {
			ChartInfo info = new ChartInfo();
			info.size = data.getCancelListSize();
			info.chart_type = cancel;
			info.colors = colors[info.chart_type];
			info.icon_index = info.chart_type;
			mChartList.add(info);
		}
		//图表无数据
		if (mChartList.size() == 0) {
			ChartInfo info = new ChartInfo();
			//随便赋值就可以了
			info.size = 1;
			info.chart_type = no_data;
			info.colors = colors[info.chart_type];
			info.icon_index = info.chart_type;
			mChartList.add(info);
		}
		return mChartList;
	}
}
