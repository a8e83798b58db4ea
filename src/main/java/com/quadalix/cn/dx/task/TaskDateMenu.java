/*
 * Bottom popup for picking a year, month and day, reported through OnDateListener along with the
 * tag given when it was opened. While it shows, the activity window is dimmed to half opacity;
 * dismissing restores it and stops the repeat timer. Holding any of the six plus or minus buttons
 * schedules MyTask, which steps one field every 100 ms on the timer thread until the finger lifts.
 * setTime changes the fields under a lock, and onShowDate posts to the UI thread to recompute the
 * month length, clamp the day and refresh the three labels.
 */
package com.quadalix.cn.dx.task;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvelin.R;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.talbenor.data.TeamApplication;

public class TaskDateMenu {

    public interface OnDateListener {
        /**
         * The all-dates button reports 0 for year, month and day, and OK reports the picked values
         * with month counted from 1.
         */
        void onDate(String tag , int year , int month , int day) ;
    }

    /**
     * One timer thread, started on the first hold and stopped on dismiss, serves every hold. task
     * is the running repeat, or null when none runs.
     */
    private Timer mTimer ;

    private TimerTask task ;

    private View mView ;

    private Activity mActivity ;

    private PopupWindow popupWindow;

    private OnDateListener mListener ;

    private TextView date_year_text ;

    private TextView date_month_text ;

    private TextView date_day_text ;

    private int Year;
    private int Month;
    private int Day;
    /**
     * Length of the current Month in Year, set by each onShowDate run and used by the day buttons
     * to wrap.
     */
    private int MaxDay;
    /**
     * Year steps wrap around inside 1970 to 2100 inclusive.
     */
    private final int MaxYear = 2100;
    private final int MinYear = 1970;
    private final int MaxMonth = 12;

    /**
     * Set when the menu opens and handed back unchanged, so one listener can tell apart the
     * callers that opened it.
     */
    private String tag ;

    /**
     * Runs on the Timer thread, not the UI thread; each run steps the field that belongs to the
     * held button v.
     */
    class MyTask extends TimerTask {

        View v ;

        public MyTask(View v){
            this.v = v ;
        }

        @Override
        public void run() {
            setTime(v);
        }
    }

    public TaskDateMenu(Activity mActivity , OnDateListener mListener){

        this.mActivity = mActivity ;
        this.mListener = mListener ;
        initView() ;
    }

    class TaskDateListener implements View.OnClickListener , View.OnTouchListener ,PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Restores full opacity and stops both the repeat and the timer thread; the next hold
            // creates a new Timer.
            setAlpha(1.0f);
            if (task != null) { task.cancel(); task = null ; }
            if (mTimer != null) { mTimer.cancel(); mTimer = null ; }
        }

        @Override
        public void onClick(View v) {

            // Each branch dismisses first, so the dismiss cleanup runs before onDate is called.
            switch (v.getId()){

                case R.id.all_date_text:
                    dismissMenu();
                    mListener.onDate(tag , 0 , 0 , 0);
                    break;
                case R.id.menu_cancel_text:
                    dismissMenu();
                    break;
                case R.id.menu_ok_text:
                    dismissMenu();
                    mListener.onDate(tag ,Year , Month , Day);
                    break;
                // Any other click, such as one on the root view, only closes the menu.
                default:
                    dismissMenu();
                    break;
            }

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Touches on data_layout are consumed with no action, so they do not reach the root
            // view's click listener, which dismisses.
            if (v.getId() != R.id.data_layout){

                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A non-null task means a hold is already repeating, so a second finger down
                    // starts nothing new.
                    if (task == null) {
                        task = new MyTask(v) ;
                        if (mTimer == null) { mTimer = new Timer(); }
                        // The 1 ms delay makes the first step almost immediate, then one step
                        // every 100 ms, so a one-second hold moves the field about ten times.
                        mTimer.schedule(task , 1 , 100);
                    }
                }else if(event.getAction() == MotionEvent.ACTION_CANCEL ||
                        event.getAction() == MotionEvent.ACTION_UP) {

                    // Up or cancel stops the repeat but keeps the Timer thread alive for the next
                    // hold.
                    if (task != null) {
                        task.cancel();
                        task = null ;
                    }
                }
            }

            return true;

        }

    }

    private void initView()
    {
        mView = View.inflate(mActivity, R.layout.menu_job_date, null);
        TaskDateListener listener = new TaskDateListener() ;
        mView.findViewById(R.id.all_date_text).setOnClickListener(listener);
        mView.findViewById(R.id.menu_cancel_text).setOnClickListener(listener);
        mView.findViewById(R.id.menu_ok_text).setOnClickListener(listener);
        mView.findViewById(R.id.date_year_add_image).setOnTouchListener(listener);
        mView.findViewById(R.id.date_year_reduce_image).setOnTouchListener(listener);
        mView.findViewById(R.id.date_month_add_image).setOnTouchListener(listener);
        mView.findViewById(R.id.date_month_reduce_image).setOnTouchListener(listener);
        mView.findViewById(R.id.date_day_add_image).setOnTouchListener(listener);
        mView.findViewById(R.id.date_day_reduce_image).setOnTouchListener(listener);
        mView.findViewById(R.id.data_layout).setOnTouchListener(listener);

        // A click on the root view falls to the default branch and closes the menu.
        mView.setOnClickListener(listener);

        date_year_text = (TextView) mView.findViewById(R.id.date_year_text);
        date_month_text = (TextView) mView.findViewById(R.id.date_month_text);
        date_day_text = (TextView) mView.findViewById(R.id.date_day_text);


        // popupWindow is created in initMenu, so it must run before the dismiss listener is
        // attached.
        initMenu();

        popupWindow.setOnDismissListener(listener);

        TeamApplication mApp = (TeamApplication) mActivity.getApplication();
        // The starting date comes from the application's system time, in seconds.
        setDate(mApp.getSystermTime());
    }

    private void initMenu() {
        popupWindow = new PopupWindow(mView , ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // A background is set so that touches outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setContentView(mView);
    }

    private void setDate(long time){

        Calendar calendar = Calendar.getInstance();
        // Seconds are scaled to milliseconds, and Month is stored counting from 1.
        calendar.setTimeInMillis(time*1000L);
        Year = calendar.get(Calendar.YEAR);
        Month = calendar.get(Calendar.MONTH) + 1;
        Day = calendar.get(Calendar.DAY_OF_MONTH);

        onShowDate();
    }

    private void setAlpha(float alpha){
        // The alpha applies to the whole activity window behind the popup.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }

    private void showMenu(long time){

        if (popupWindow != null && !popupWindow.isShowing()) {

            // A time of 0 keeps whatever date was picked last.
            if (time != 0) { setDate(time); }

            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.AnimationPreview);
            popupWindow.setFocusable(true);
            popupWindow.update();

            popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
            setAlpha(0.5f);

        }
    }

    public void onShowMenu(String tag)
    {
        // The tag is replaced only when the menu is not already showing, so a second call while
        // open changes nothing.
        if (popupWindow != null && !popupWindow.isShowing()) {
            this.tag = tag ;
            showMenu(0) ;
        }
    }

    public void onShowMenu(String tag , long time){
        if (popupWindow != null && !popupWindow.isShowing()) {
            this.tag = tag ;
            showMenu(time) ;
        }
    }

    public void dismissMenu(){
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private void setTime(View v)
    {
        // Locked because the timer thread writes these fields while the posted runnable in
        // onShowDate reads them.
        synchronized (this) {
        switch (v.getId()) {
            case R.id.date_year_add_image:
                if (Year < MaxYear) {
                    Year++;
                } else {
                    Year = MinYear;
                }
                break;
            case R.id.date_year_reduce_image:
                if (Year > MinYear) {
                    Year--;
                } else {
                    Year = MaxYear;
                }
                break;
            case R.id.date_month_add_image:
                if (Month < MaxMonth) {
                    Month++;
                } else {
                    Month = 1;
                }
                break;
            case R.id.date_month_reduce_image:
                if (Month > 1) {
                    Month--;
                } else {
                    Month = MaxMonth;
                }
                break;
            case R.id.date_day_add_image:
                // Day wraps using MaxDay from the last onShowDate run; with MaxDay 30, day 30 plus
                // one becomes 1.
                if (Day < MaxDay) {
                    Day++;
                } else {
                    Day = 1;
                }
                break;
            case R.id.date_day_reduce_image:
                if (Day > 1) {
                    Day--;
                } else {
                    Day = MaxDay;
                }
                break;
        }
        }

        // Called outside the lock because onShowDate only posts work to the UI thread.
        onShowDate();
    }

    private void onShowDate()
    {
        // Posting to a view runs the body on the UI thread, since setTime calls this from the
        // timer thread.
        date_year_text.post(new Runnable() {
            @Override
            public void run() {
                synchronized (TaskDateMenu.this) {
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                // day 0 of the following month is the last day of Month
                calendar.set(Year , Month , 0);
                // getActualMaximum on that date gives the length of Month, for example 29 for a
                // February in a leap year.
                MaxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

                // Clamps the day when a change of month or year shortens it; day 31 with the month
                // moved to 4 becomes 30.
                if (Day > MaxDay) {
                    Day = MaxDay;
                }

                date_year_text.setText(Year + "年");
                // Values below 10 get a leading zero, so 3 shows as 03.
                date_month_text.setText((Month>=10?(""+Month):("0"+Month)) + "月");
                date_day_text.setText((Day>=10?(""+Day):("0"+Day)) + "日");
                }
            }
        });
    }
}
