package com.quadalix.net;

import com.quadalix.cn.login.LoginJsonManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.talbenor.data.TeamApplication;

/**
 * Checks that the lasting connection still answers: it sends a heartbeat and waits up to 10 s
 * for any packet to come back (TcpLogic marks SyncSignalRevType). When the connection stays
 * silent, it drops it and starts the reconnect; when it is not open, it starts the reconnect.
 * Only one check runs at a time.
 */
public class SyncSignalThread extends Thread {

	private static final long WAIT_TIME = 10000;
	private static final AtomicBoolean isRunning = new AtomicBoolean(false);

	private TeamApplication mApp;
	private TcpManager mTcpManager;

	public SyncSignalThread(TeamApplication mApp, TcpManager mTcpManager) {
		this.mApp = mApp;
		this.mTcpManager = mTcpManager;
		setName("SyncSignalThread");
	}

	@Override
	public void run() {
		if (!isRunning.compareAndSet(false, true)) {
			return;
		}
		try {
			if (mTcpManager.isTcpClosed()) {
				// Not connected (yet): leave any login under way alone and let the reconnect
				// loop bring the connection up.
				mTcpManager.onStartRestartThread();
			} else if (!isAlive(mTcpManager)) {
				mTcpManager.onStopConnect();
				mTcpManager.onStartRestartThread();
			}
		} finally {
			isRunning.set(false);
		}
	}

	private boolean isAlive(TcpManager manager) {
		if (manager.isTcpClosed()) {
			return false;
		}
		manager.SyncSignalType = TcpManager.SyncSignalSendType;
		byte[] data = new LoginJsonManager(mApp.getClientAPI()).getHeartbeat();
		if (!manager.onSend(data, 0, data.length)) {
			return false;
		}
		long end = System.currentTimeMillis() + WAIT_TIME;
		while (System.currentTimeMillis() < end) {
			if (manager.SyncSignalType == TcpManager.SyncSignalRevType) {
				manager.SyncSignalType = TcpManager.SyncSignalIdleType;
				return true;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return false;
			}
		}
		manager.SyncSignalType = TcpManager.SyncSignalIdleType;
		return false;
	}
}
