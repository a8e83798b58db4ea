package com.quadalix.net;

/**
 * What the TCP threads and the rest of the app ask of the connection manager (TcpManager).
 */
public interface TcpInterface {

	/** The connect attempt failed or timed out. */
	void ConnectException();

	/** Short connection: connect, send one request, read one reply, close. */
	void onLoginConnect(String dstName, int dstPort, byte[] data);

	/** Opens the lasting connection, sends the login packet and starts the threads. */
	boolean onLogicConnect(String dstName, int dstPort, byte[] data, boolean isLogic);

	void onStartTcpThread();

	void onStartRestartThread();

	void onStopTcpThread();

	void onStopRestartThread();

	/** Sends the first queued packet; false when none was sent. */
	boolean onSendData();

	boolean onAddSendData(boolean isRestart, byte[] data);

	/** Reads and dispatches one packet; false when the connection broke. */
	boolean onRecvStart(TcpConnect mTcpConnect);

	void onStartStateTcp();

	void onCloseConnect();

	void onStopConnect();

	void onRestartLogin();

	void onDestroyTcp();
}
