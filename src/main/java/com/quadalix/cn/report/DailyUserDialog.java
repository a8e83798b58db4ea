/*
 * Shows a dialog listing a report's send and copy recipients. The inner dialog is built once per
 * DailyUserDialog and then reused, so showDialog only refreshes the two texts and shows the dialog
 * if it is hidden.
 */
package com.quadalix.cn.report;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelin.R;

public class DailyUserDialog {

    private MyDialog myDialog;

    public DailyUserDialog(Context context){
        myDialog = new MyDialog(context);
    }

    public void showDialog(String sendUser,String copyUser){
        myDialog.setText(sendUser,copyUser);
        if(!myDialog.isShowing()){
            myDialog.show();
        }
    }

    private class MyDialog extends Dialog{

        private TextView send_user_text;
        private TextView copy_user_text;

        public MyDialog(Context context) {
            super(context, R.style.MYdialog);
            setCanceledOnTouchOutside(true);
            setContentView(R.layout.dialog_daily_user_detail);

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            LinearLayout.LayoutParams params;

            LinearLayout dialog_frame = (LinearLayout) findViewById(R.id.dialog_frame);
            params = (LinearLayout.LayoutParams) dialog_frame.getLayoutParams();
            // Width leaves an 11dp margin on each side, rounded before doubling. At 1080 px wide
            // and density 3, 11*3+0.5 truncates to 33, so the frame is 1080-66 = 1014 px. Height
            // is half the screen.
            params.width = dm.widthPixels - (int)(11 * dm.density + 0.5f) * 2;
            params.height = dm.heightPixels / 2;
            dialog_frame.setLayoutParams(params);

            send_user_text = (TextView) findViewById(R.id.send_user_text);
            copy_user_text = (TextView) findViewById(R.id.copy_user_text);

            // A tap anywhere on the frame closes the dialog, as does a touch outside it.
            dialog_frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
        }

        private void setText(String sendUser,String copyUser){
            send_user_text.setText(sendUser);
            copy_user_text.setText(copyUser);
        }

    }

}
