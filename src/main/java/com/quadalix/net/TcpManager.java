/*
 * Runs the server connection, which is this object itself, along with a short-lived login
 * connection. Receive, send and restart threads are started and stopped here. Outgoing packets
 * wait in a TcpSendDataInfo queue, and incoming packets go through TcpLogic. The login flag is
 * kept in the "TCP" preferences, and it decides whether a lost connection is retried and whether
 * queued data starts a sync thread.
 */
package com.quadalix.net;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quadalix.cn.login.LoginItem;
import com.quadalix.cn.login.LoginJsonManager;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.SystemConfig;

public class TcpManager extends TcpConnect implements TcpInterface{

	private TcpConnect mLoginTcpConnect;

	private TcpRestartThread mTcpRestartThread;
	private TcpSendThread mTcpSendThread;
	private TcpRecvThread mRecvThread;
	private TeamApplication mApp;
	private TcpLogic mTcpLogic;
	private SharedPreferences preferences;
	private TcpSendDataInfo mTcpSendDataInfo;

	public final static int SyncSignalIdleType = 0;
	public final static int SyncSignalSendType = 1;
	public final static int SyncSignalRevType = 2;

	/**
	 * TcpLogic sets this to the receive value just before each JSON string is handled.
	 */
	protected int SyncSignalType = SyncSignalIdleType;

	public TcpManager(TeamApplication mApplication) {
		this.mApp = mApplication;
		this.mTcpLogic = new TcpLogic(mApplication, this);
		this.mTcpSendDataInfo = new TcpSendDataInfo();
		this.preferences = mApplication.getSharedPreferences("TCP", Context.MODE_PRIVATE);
	}

	/**
	 * 连接超时
	 */
	@Override
	public void ConnectException(){
		Intent intent=new Intent("org.talbenor.data.Connect.Action");
		mApp.sendBroadcast(intent);
	}

	@Override
	public void onLoginConnect(final String dstName, final int dstPort, final byte[] data){
		// Connects, sends the request, reads one reply and closes, all on its own thread; any
		// exception ends it silently.
		new Thread(){
			@Override
			public void run() {
				onStopConnect();
				try {
					mLoginTcpConnect = new TcpConnect(){
						/**
						 * 连接超时
						 */
						@Override
						public void ConnectException(){
							Intent intent= new Intent("org.talbenor.data.Connect.Action");
							mApp.sendBroadcast(intent);
							if(isLogin()){
								onStartRestartThread();
							}
						}
					};
					if(mLoginTcpConnect.onConnect(dstName, dstPort)
							&&	mLoginTcpConnect.onSend(data, 0, data.length)){
						mTcpLogic.recvData(mLoginTcpConnect);
					}
					mLoginTcpConnect.OnClose();
					mLoginTcpConnect = null;
				} catch (Exception e) {
				}
			}
		}.start();
	}

	/**
	 * 开始连接
	 */
	@Override
	public boolean onLogicConnect(final String dstName, final int dstPort, final byte[] data, boolean isLogic){
		// Stored before the thread starts, so the restart and sync checks see it at once; the
		// method returns true without waiting for the connection.
		setLogin(isLogic);
		new Thread(){
			@Override
			public void run() {
				if(onConnect(dstName, dstPort)){
					// The receive thread starts before the first packet goes out, and the send
					// thread starts only if that first send succeeds.
					onStartTcpThread();
					if(onSend(data, 0, data.length)){
						mTcpSendThread = new TcpSendThread(TcpManager.this);
						mTcpSendThread.start();
					}
				}
			}
		}.start();

		return true;
	}

	/**
	 * 监听服务器，读取服务器消息
	 */
	@Override
	public void onStartTcpThread(){
		// Stopping the old threads first keeps a single receive thread running.
		onStopTcpThread();
		onStopRestartThread();
		mRecvThread = new TcpRecvThread(this, this);
		mRecvThread.start();
	}

	/**
	 * 当断网时启用，重新连接服务
	 */
	@Override
	public void onStartRestartThread(){
		if(!SystemConfig.getIntence(mApp).isExperience()){
			// The null check keeps at most one restart thread.
			if(mTcpRestartThread == null && isLogin()){
				mTcpRestartThread = new TcpRestartThread(mApp, this);
				mTcpRestartThread.start();
			}
		}else{
			Intent intent=new Intent("org.talbenor.data.Experience.Action");
			mApp.sendBroadcast(intent);
		}
	}

	/**
	 * 停止发送线程并清空缓存
	 */
	@Override
	public void onStopTcpThread(){
		mTcpSendDataInfo.removeRestartDataList();
		//停止读取服务器消息线程
		if(mRecvThread != null){
			mRecvThread.onStop();
			mRecvThread = null;
		}

		//停止发送数据给服务器线程
		if(mTcpSendThread != null){
			mTcpSendThread.onStop();
			mTcpSendThread = null;
		}
	}

	@Override
	public void onStopRestartThread(){
		if(mTcpRestartThread != null){
			mTcpRestartThread.onStop();
			mTcpRestartThread = null;
		}
	}

	/**
	 * 发送数据
	 */
	@Override
	public boolean onSendData(){
		boolean isSend = false;
		//获得第一个待发送的数据包
		byte[] data = mTcpSendDataInfo.getFirstDataListItem();
		if(data != null){
			isSend = onSend(data, 0, data.length);
			if(!isSend){//缓存数据包
				// A packet that fails to send goes back into the queue as restart data, and a
				// reconnect is tried.
				mTcpSendDataInfo.addDataListItem(data, true);
				onStartRestartThread();
			}
		}
		return isSend;
	}

	@Override
	public boolean onAddSendData(boolean isRestart, byte[] data){
		boolean result = false;
		// Returns true only when a send thread is running to take the packet.
		mTcpSendDataInfo.addDataListItem(data, isRestart);
		if(mTcpSendThread != null){
			mTcpSendThread.onRestart();
			result = true;
		}else if(isLogin() && mTcpRestartThread == null){
			new SyncSignalThread(mApp, this).start();
		}
		return result;
	}

	@Override
	public boolean onRecvStart(TcpConnect mTcpConnect){
		return mTcpLogic.recvData(mTcpConnect);
	}

	@Override
	public void onStartStateTcp() {
		if(isLogin()){
			new SyncSignalThread(mApp, this).start();
		}
	}

	@Override
	public void onCloseConnect() {
		// Read into a local because the login thread sets the field to null after closing.
		TcpConnect tLoginTcpConnect = mLoginTcpConnect;
		if(tLoginTcpConnect!=null){
			tLoginTcpConnect.OnClose();
		}
		Heartbeat.getInstance(mApp).onUnregisterReceiver();
		OnClose();
	}

	@Override
	public void onStopConnect() {
		onStopTcpThread();	//停止互相数据线程
		onCloseConnect();
	}

	@Override
	public void onRestartLogin(){
		if(isLogin()){
			onStopTcpThread();	//停止互相数据线程
			onCloseConnect();
			LoginItem tLoginItem = mApp.getSQLiteHelper().queryLoginInfo(mApp);
			// Without a saved password no new login is attempted.
			if(tLoginItem != null && !TextUtils.isEmpty(tLoginItem.getPassword())){
				mApp.getLoginItem().setAccount(tLoginItem.getAccount());
				mApp.getLoginItem().setPassword(tLoginItem.getPassword());
				mApp.getLoginItem().setTeamId(tLoginItem.getTeam_id());

				LoginJsonManager mLoginJsonManager = new LoginJsonManager(mApp.getClientAPI());
				byte [] data = mLoginJsonManager.getLoginAddrJson(mApp.getLoginItem().getAccount());
				onLoginConnect("login.example", 49850, data);
			}
		}
	}

	@Override
	public void onDestroyTcp() {
		// Cleared first so the send loop below starts no restart thread: on a failed send,
		// onSendData requeues the packet, but onStartRestartThread sees no login.
		setLogin(false);
		new Thread(){
			@Override
			public void run() {
				// What is queued (the logout packet among it) goes out before the connection is closed.
				while(onSendData());
				// The loop ends when the queue is empty or a send fails, and whatever is left is
				// then cleared.
				onStopConnect();
				onStopRestartThread();
				mTcpSendDataInfo.clearAllDataList();
			}
		}.start();
	}

	public boolean isTcpClosed(){
		return isClosed();
	}

	public void setLogin(boolean isLogin){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isLogin", isLogin);
		// commit writes synchronously, so isLogin reads the new value immediately.
		editor.commit();
	}

	public boolean isLogin(){
		return preferences.getBoolean("isLogin", false);
	}
}
