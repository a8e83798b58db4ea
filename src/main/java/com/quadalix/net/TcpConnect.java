package com.quadalix.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One TCP client socket: connect, send, read exactly a buffer's worth, close. Reads and writes
 * may run on different threads; a close from any thread ends a blocked read.
 */
public class TcpConnect {

	/** Connect timeout in ms. */
	private static final int CONNECT_TIMEOUT = 10000;

	private volatile Socket mSocket;
	private InputStream mInputStream;
	private OutputStream mOutputStream;
	private final Object sendLock = new Object();

	public TcpConnect() {
	}

	/**
	 * Called when a connect attempt fails or times out.
	 */
	public void ConnectException() {
	}

	/**
	 * Closes any earlier socket and connects to the host; false (after ConnectException) when
	 * that fails.
	 */
	public boolean onConnect(String dstName, int dstPort) {
		OnClose();
		Socket socket = new Socket();
		try {
			socket.setTcpNoDelay(true);
			socket.setKeepAlive(true);
			socket.connect(new InetSocketAddress(dstName, dstPort), CONNECT_TIMEOUT);
			mInputStream = socket.getInputStream();
			mOutputStream = socket.getOutputStream();
			mSocket = socket;
			return true;
		} catch (Exception e) {
			try {
				socket.close();
			} catch (IOException e1) {
			}
			ConnectException();
			return false;
		}
	}

	public boolean onSend(byte[] data, int offset, int len) {
		Socket socket = mSocket;
		if (socket == null || data == null) {
			return false;
		}
		synchronized (sendLock) {
			try {
				mOutputStream.write(data, offset, len);
				mOutputStream.flush();
				return true;
			} catch (Exception e) {
				return false;
			}
		}
	}

	/**
	 * Fills buf from offset to its end; false when the connection ends first.
	 */
	public boolean OnRecv(byte[] buf, int offset) {
		Socket socket = mSocket;
		if (socket == null) {
			return false;
		}
		try {
			InputStream in = mInputStream;
			int pos = offset;
			while (pos < buf.length) {
				int read = in.read(buf, pos, buf.length - pos);
				if (read < 0) {
					return false;
				}
				pos += read;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void OnClose() {
		Socket socket = mSocket;
		mSocket = null;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	public boolean isClosed() {
		Socket socket = mSocket;
		return socket == null || socket.isClosed() || !socket.isConnected();
	}
}
