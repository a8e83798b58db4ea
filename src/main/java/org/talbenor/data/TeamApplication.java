/*
 * Builds the objects shared across the process and answers leadership and permission questions
 * over the department tree. onCreate constructs a CrashHandler and the SQLiteHelper in every
 * process. It runs analytics setup and init only where getCurProcessName(this, "com.lanvelin")
 * returns true, then starts and binds the push service; in other processes the fields set in init
 * stay null, and so do their getters. The leadership and isCrmManage methods read the shared
 * UserInfo and DepartData and walk departments upward by parent id. The two time getters offset
 * device time by UserInfo's sysdate.
 */
package org.talbenor.data;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;

import com.quadalix.cn.depart.DepartData;
import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.dx.task.TemplateData;
import com.quadalix.cn.group.GroupData;
import com.quadalix.cn.help.HelpInfo;
import com.quadalix.cn.location.LocationManager;
import com.quadalix.cn.login.LoginItem;
import com.quadalix.cn.report.ReportDataManger;
import com.quadalix.cn.report.newlyreply.NewlyReplyData;
import com.quadalix.net.TcpManager;
import com.quadalix.update.LastVersionInfo;
import com.clientlib.teamjni.ClientAPI;
import com.pritabex.riguankong.cn.push.PushService;
import com.pritabex.riguankong.cn.push.PushServiceConnection;
import com.lanvelin.order.TempData;
import com.umeng.commonsdk.UMConfigure;

import org.talbenor.exception.CrashHandler;
import org.talbenor.sql.SQLiteHelper;
import org.talbenor.system.AndroidSystem;
import org.talbenor.system.ExitOrAnnul;
import org.talbenor.system.SystemInfo;

public class TeamApplication extends Application {

	public static final int app_branch = 0;

	/**
	 * Starts at 100 and is overwritten by SystemInfo.getAppType in init, so a process that skips
	 * init keeps 100.
	 */
	public static int APP_TYPE = 100;

	private SQLiteHelper mSQLiteHelper;
	private ClientAPI mClientAPI;
	private TcpManager mTcpManager;
	private LoginItem mLoginItem;
	private UserInfo mUserInfo;
	private DepartData mDepartData;
	private GroupData mGroupData;
	private LastVersionInfo mLastVersionInfo;
	private ExitOrAnnul mExitOrAnnul;
	private HelpInfo mSetHelpInfo;
    private LocationManager mLocationManager;
    private ReportDataManger reportDataManger;
    private NewlyReplyData newReportReplayData;
    private PushServiceConnection mConnection;
    private TemplateData mTemplateData;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs it, which for an
     * Application is the main thread, so posted work runs there.
     */
    private Handler handler = new Handler();
    private TempData mTempData;


	public void onCreate() {
		super.onCreate();
		new CrashHandler(this);
		mSQLiteHelper = new SQLiteHelper();
		// Only the main process initialises analytics and the client data
		if(AndroidSystem.getInstance().getCurProcessName(this,"com.lanvelin")){
			UMConfigure.init(this,"YOUR_UMENG_APP_KEY", "android", 1, null);
			init();
		}
		// Called outside the process check, so every process of the app starts and binds the push
		// service.
		initPushService();
	}

	public Handler getHandler(){
		return handler;
	}

	private void init() {
		mClientAPI = new ClientAPI();
		mClientAPI.onInitLib(1);

		mTcpManager = new TcpManager(this);
		mExitOrAnnul = new ExitOrAnnul(this);

		mLoginItem = new LoginItem();
		mUserInfo = new UserInfo();
		mGroupData = new GroupData();

		mDepartData = new DepartData();
		mLastVersionInfo = new LastVersionInfo();
        mSetHelpInfo = new HelpInfo();
        reportDataManger = new ReportDataManger();
        newReportReplayData = new NewlyReplyData();
        mLocationManager = new LocationManager(this);
        APP_TYPE = new SystemInfo().getAppType(this);
        mTemplateData = new TemplateData();
        mTempData = new TempData();
	}

    private void initPushService(){
		mConnection = new PushServiceConnection();
		Intent intent = new Intent(this,PushService.class);
		// startService runs only when the service is not already running, while the bind below
		// always happens; a started service keeps running after its binding ends.
		if(!AndroidSystem.getInstance().isServiceStarted(this,"com.pritabex.riguankong.cn.push.PushService")){
			startService(intent);
		}
		// The extra is added after startService has already sent the intent, so only the bind
		// intent carries Type 1.
		intent.putExtra("Type",1);
		bindService(intent,mConnection,BIND_AUTO_CREATE);
	}

	public PushServiceConnection getConnection(){
		return mConnection;
	}

	public LocationManager getLocationManager(){
		return mLocationManager;
	}

	public int getLeadershipId() {
		return getDepartUpId(mUserInfo.getDepartment_id());
	}

	// Walks up the department tree to find the nearest leader other than the current user
	private int getDepartUpId(int Did) {
		int staff_id = 0;
		// Department 0 ends the walk and yields 0. Otherwise, when the department has no staff or
		// its head is the user, the parent's head is returned, and if the parent also has no staff
		// the walk restarts from the parent; e.g. user 4 heading dept 5 under dept 2 headed by 7
		// gives 7.
		if (Did == 0) {

		} else {
			DepartItem item = mDepartData.getDepartMap(Did);
			if (item.getStaffListSize() == 0 || item.getStaffId() == mUserInfo
					.getUserId()) {
				DepartItem mItem = mDepartData.getDepartMap(item.getDepartUpId());
				if(mItem.getStaffListSize()==0){
					staff_id = getDepartUpId(item.getDepartUpId());
				}else{
					staff_id = mItem.getStaffId();
				}
			} else {
				staff_id = item.getStaffId();
			}
		}
		return staff_id;
	}

	public ClientAPI getClientAPI() {
		return mClientAPI;
	}

    public TcpManager getTcpManager() {
        return mTcpManager;
    }

    public ExitOrAnnul getExitOrAnnul() {
        return mExitOrAnnul;
    }

    public SQLiteHelper getSQLiteHelper() {
        return mSQLiteHelper;
    }

    public LoginItem getLoginItem() {
        return mLoginItem;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public int getCurrSystermTime() {
        // Current epoch seconds minus sysdate, e.g. 1000000 minus 40 gives 999960; the int cast
        // drops high bits that getSystermTime keeps.
        return (int) (System.currentTimeMillis() / 1000 - getUserInfo().getSysdate());
    }

    public long getSystermTime() {
        return System.currentTimeMillis() / 1000 - getUserInfo().getSysdate();
    }

    public DepartData getDepartData() {
        return mDepartData;
    }

    public GroupData getGroupData() {
        return mGroupData;
    }

    public LastVersionInfo getLastVersionInfo() {
        return mLastVersionInfo;
    }

    public HelpInfo getHelpInfo() {
        return mSetHelpInfo;
    }

    public ReportDataManger getReportDataManger() {
        return reportDataManger;
    }

    public NewlyReplyData getNewReportReplayData() {
        return newReportReplayData;
    }

    public boolean isCrmManageToLeader(int leader_id) {
	    boolean isManage = false;
	    if(leader_id == mUserInfo.getUserId()){
	        isManage = true;
        }else {
	        // An empty manage list means no department is managed, so the staff lookup is skipped
	        // and the result stays false.
	        if(mUserInfo.getCrmManageListSize() > 0){
                StaffItem item = mDepartData.getStaffMap(leader_id);
                int depid = item.getDepart_Id();
                isManage = isCrmManage(depid);
            }
        }
        return isManage;
    }

    public boolean isCrmManageToDepId(int leader_id,int depid) {
        boolean isManage = false;
        if(leader_id == mUserInfo.getUserId()){
            isManage = true;
        }else {
            if(mUserInfo.getCrmManageListSize() > 0){
                isManage = isCrmManage(depid);
            }
        }
        return isManage;
    }

    public boolean isCrmManage(int did) {
	    boolean isManage = false;
	    // Checks this department, then each ancestor, until one is in the manage list or the
	    // parent id is 0. With list [3] and dept 9 under 3, 9 is not listed but 3 is, so the
	    // result is true. The top department is itself checked before the walk stops.
	    if(mUserInfo.containsCrmManageList(did)){
	        isManage = true;
        }else {
	        DepartItem mItem = mDepartData.getDepartMap(did);
	        if(mItem.getDepartUpId() != 0){
                isManage = isCrmManage(mItem.getDepartUpId());
            }
        }
        return isManage;
    }

    public TemplateData getTemplateData() {
        return mTemplateData;
    }
    public TempData getTempData(){
        return mTempData;
    }
}
