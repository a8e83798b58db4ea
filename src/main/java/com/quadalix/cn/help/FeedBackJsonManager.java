/*
 * Builds the outgoing problem-report packet and reads the result code from a reply.
 * getProblemReportJson puts the user id and URL-encoded content into JSON and asks ClientAPI to
 * pack it as command 102; getJsonResult extracts the integer "result" field.
 */
package com.quadalix.cn.help;

import com.clientlib.teamjni.ClientAPI;
import com.clientlib.teamjni.OUT_REQUEST_DATA;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.logic.TextLogic;

public class FeedBackJsonManager {

	private ClientAPI mClientAPI;

	public FeedBackJsonManager(ClientAPI mClientAPI) {
		this.mClientAPI = mClientAPI;
	}

	public byte[] getProblemReportJson(int user_id, String content) {
		// Stays null if onCreatePacket returns false or any exception is thrown.
		byte[] bs = null;
		try {
			JSONObject person = new JSONObject();
			person.put("user_id", user_id);
			person.put("content", TextLogic.getInstance().enCodeUrl(content));

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// 102: problem report command
			if (mClientAPI.onCreatePacket(outData,
					102, person.toString())) {
				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return bs;
	}

	public int getJsonResult(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("result")) {
				return person.getInt("result");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returned when the JSON can't be parsed or has no result, and the caller's below-20000
		// check treats this value as a failure.
		return 20000;
	}
}
