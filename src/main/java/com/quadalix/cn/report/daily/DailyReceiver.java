/*
 * Routes JsonClient action broadcasts to a DailyFragmentActivity by the integer type extra,
 * dropping failure markers before calling back. Types 129 and 133 carry int arrays, 132 and 134
 * single ints, and 130 and 131 a report or reply id.
 */
package com.quadalix.cn.report.daily;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvelin.R;

import org.talbenor.log.TeamToast;

public class DailyReceiver extends BroadcastReceiver {

	private DailyFragmentActivity fActivity;
	
	public DailyReceiver(DailyFragmentActivity fActivity){
		
		this.fActivity = fActivity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if("org.talbenor.data.JsonClient.Action".equals(intent.getAction())){
			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type",0);
			
			switch (type) {
			case 129:
				int[] reportArr = intent.getIntArrayExtra("org.talbenor.data.JsonClient.Result");
				// A null or empty array, or element 0 equal to -1, is dropped.
				if(reportArr != null && reportArr.length > 0 && reportArr[0] != -1){
					
					fActivity.onRecvDailyReportOnline(reportArr);
				}
				break;
			case 132:
				
				int userType = intent.getIntExtra("org.talbenor.data.JsonClient.UserType", -1);
				if(userType != -1){
					fActivity.onLoadServerData(userType);
				}
				
				break;
				
			case 133:
				
				int[] resultArr = intent.getIntArrayExtra("org.talbenor.data.JsonClient.Result");
				
				// Index 1 acts as a success flag and only index 0 is passed on, so a one-element
				// array is ignored.
				if(resultArr != null && resultArr.length > 1 && resultArr[1] == 1){
					
					fActivity.onGetDailyReportListByIdArr(resultArr[0]);
				}
								
				break;
				
			case 134:

				fActivity.onGetDailyReplyListByUTime(intent.getIntExtra("org.talbenor.data.JsonClient.flag", -1));
				break;
				
			case 130:
				
				// The dialog closes before the outcome is checked, so it is dismissed on success
				// and on each failure code.
				fActivity.cancelReplyDialog();
				int reportId = intent.getIntExtra("org.talbenor.data.JsonClient.ReportId", -1);
				
				// Only -1, -2 and -3 select a failure toast; any other value, including other
				// negatives, is treated as the replied report's id.
				if(reportId == -1){
					
					TeamToast.getToast(fActivity).showToast(R.string.reply_ret_failed);
					
				}else if(reportId == -2){
					
					TeamToast.getToast(fActivity).showToast(R.string.team_space_limit);
					
				}else if(reportId == -3){
					
					TeamToast.getToast(fActivity).showToast(R.string.report_deleted);
					
				}else{
					
					fActivity.onReplyDailyReport(reportId);
					fActivity.onGoneEditText();
					TeamToast.getToast(fActivity).showToast(R.string.reply_ret_success);
				}
				break;
				
			case 131:{
				
			int replyId = intent.getIntExtra("org.talbenor.data.JsonClient.ReportId", 0);
				
				// The default of 0 means no id was sent, so nothing is shown.
				if(replyId != 0){
					fActivity.showNewMsgTips();
					fActivity.onRecvDailyReplyOnline(replyId);
				}
			}

				break;

			default:
				break;
			}
		}
		
	}

}
