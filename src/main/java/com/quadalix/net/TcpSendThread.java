package com.quadalix.net;

/**
 * Sends the queued packets over the lasting connection. It drains the queue, then waits until
 * onRestart says that more was queued.
 */
public class TcpSendThread extends Thread {

	private TcpInterface mTcpInterface;
	private volatile boolean isStop = false;
	private boolean hasData = true;

	public TcpSendThread(TcpInterface mTcpInterface) {
		this.mTcpInterface = mTcpInterface;
		setName("TcpSendThread");
	}

	@Override
	public void run() {
		while (!isStop) {
			synchronized (this) {
				while (!hasData && !isStop) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				hasData = false;
			}
			while (!isStop && mTcpInterface.onSendData()) {
			}
		}
	}

	/**
	 * Wakes the thread after a packet was queued.
	 */
	public synchronized void onRestart() {
		hasData = true;
		notifyAll();
	}

	public synchronized void onStop() {
		isStop = true;
		notifyAll();
	}
}
