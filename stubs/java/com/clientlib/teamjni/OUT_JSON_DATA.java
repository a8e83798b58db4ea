/*
 * Stand-in for the native packet library's reply holder (see ClientAPI): the request id of a
 * received packet and its JSON texts.
 */
package com.clientlib.teamjni;

public class OUT_JSON_DATA {

	private int requst_id;

	private Object[] json_array;

	void setRequst_id(int requst_id) {
		this.requst_id = requst_id;
	}

	void setJson_array(Object[] json_array) {
		this.json_array = json_array;
	}

	public int getRequst_id() {
		return requst_id;
	}

	public Object[] getJson_array() {
		return json_array;
	}
}
