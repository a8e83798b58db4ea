/*
 * Stand-in for the native packet library's request holder (see ClientAPI): the packet that
 * ClientAPI built, ready to be sent.
 */
package com.clientlib.teamjni;

public class OUT_REQUEST_DATA {

	private byte[] bytes;

	void setByteBufferBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] GetByteBufferBytes() {
		return bytes;
	}
}
