package com.quadalix.net;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.AndroidSystem;

/**
 * Brings a lost connection back: while the user is logged in, it logs in again with the stored
 * account whenever a network is up, waiting longer after each try (5 s up to 60 s). A successful
 * login starts the TCP threads, which stops this thread.
 */
public class TcpRestartThread extends Thread {

	private static final long FIRST_WAIT = 5000;
	private static final long MAX_WAIT = 60000;

	private TeamApplication mApp;
	private TcpManager mTcpManager;
	private volatile boolean isStop = false;

	public TcpRestartThread(TeamApplication mApp, TcpManager mTcpManager) {
		this.mApp = mApp;
		this.mTcpManager = mTcpManager;
		setName("TcpRestartThread");
	}

	@Override
	public void run() {
		long wait = FIRST_WAIT;
		while (!isStop && mTcpManager.isLogin()) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				break;
			}
			if (isStop) {
				break;
			}
			if (AndroidSystem.getInstance().getNetType(mApp) != AndroidSystem.NET_NONE) {
				mTcpManager.onRestartLogin();
			}
			wait = Math.min(wait * 2, MAX_WAIT);
		}
	}

	public void onStop() {
		isStop = true;
		interrupt();
	}
}
