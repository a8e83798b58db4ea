/*
 * Identifies the seven home-screen app tiles that HomeLogic maps to screens.
 */
package com.quadalix.cn.main;

public enum AppId {
	 app_need,
	 app_order,
	 app_record,
	 app_cus,
	 app_Knowledge,
	 app_report,
	 app_code;
}
