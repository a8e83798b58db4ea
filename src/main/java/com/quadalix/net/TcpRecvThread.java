package com.quadalix.net;

/**
 * Reads packets from the lasting connection one after another. When the connection breaks
 * without onStop, it asks for a reconnect.
 */
public class TcpRecvThread extends Thread {

	private TcpConnect mTcpConnect;
	private TcpInterface mTcpInterface;
	private volatile boolean isStop = false;

	public TcpRecvThread(TcpConnect mTcpConnect, TcpInterface mTcpInterface) {
		this.mTcpConnect = mTcpConnect;
		this.mTcpInterface = mTcpInterface;
		setName("TcpRecvThread");
	}

	@Override
	public void run() {
		while (!isStop) {
			if (!mTcpInterface.onRecvStart(mTcpConnect)) {
				if (!isStop) {
					mTcpInterface.onStartRestartThread();
				}
				break;
			}
		}
	}

	public void onStop() {
		isStop = true;
	}
}
