/*
 * Integer codes for order statuses, which OrderAdapter maps to labels, and for form field types.
 */
package com.lanvelin.order;

public class OrderClient {

	// 表单处理状态
	public static final int status_hand = 0;
	public static final int status_close = 1; // 已结单
	public static final int status_cancel = 2; // 已作废
	public static final int status_pending = 3; // 待受理
	public static final int status_complete = 4; // 已完成
	
	// -- 表单类型定义
	public static final int text_type = 1;
	public static final int text_area_type = 2;
	public static final int number_type = 3;
	/**
	 * Some names share a value (end_type and number_type are both 3), so a check against one also
	 * matches the other.
	 */
	public static final int end_type = 3;
	public static final int money_type = 4;

	public static final int adopt_type = 1;
	/**
	 * blank_type and image_type are both 5.
	 */
	public static final int blank_type = 5;
	public static final int file_type = 6;
	/**
	 * FileUpLogic checks image_type and file_type to choose which of a field's lists to upload.
	 */
	public static final int image_type = 5;

	// 单多选
	public static final int radio_type = 7;
	public static final int multi_type = 8;

	// 日期时间
	public static final int time_type = 9;
	public static final int date_type = 10;

	public static final int fac_type = 11;
	public static final int cus_type = 12;

	public static final int phone_type = 13;
	public static final int addr_type = 14;
	public static final int areas_type = 15;
	
}
