/*
 * Keeps a process-wide list of manager user ids. onGetCustomerManager builds the request packet
 * through the application's ClientAPI, and onRevGetCustomerManager parses the JSON reply into the
 * list. isAdmin then checks ids against that list, so it answers false for everyone until a reply
 * has been parsed.
 */
package com.lanvelin.cus;

import android.content.Context;

import com.clientlib.teamjni.ClientAPI;
import com.clientlib.teamjni.OUT_REQUEST_DATA;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;

public class CusManage
{

	private static volatile CusManage mCusManage;

	private ClientAPI mApi;

	private TeamApplication mApp;

	private ArrayList<Integer> mUserList;

	private CusManage(Context mContext)
	{
		// Only the application context is kept, not the Context passed in, and the cast requires
		// the app's Application class to be TeamApplication.
		mApp = (TeamApplication) mContext.getApplicationContext();
		mApi = mApp.getClientAPI();
		mUserList = new ArrayList<Integer>();
	}

	public static CusManage getInstance(Context mContext)
	{
		if (mCusManage == null)
		{
			mCusManage = new CusManage(mContext);
		}
		return mCusManage;
	}

	public byte[] onGetCustomerManager()
	{
		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		// Returns null when the packet cannot be created, so callers must check before sending.
		return mApi.onCreatePacket(outData, 197, "") ? outData.GetByteBufferBytes() : null;
	}

	public void onRevGetCustomerManager(String json)
	{
		try
		{
			JSONTokener jsonParser = new JSONTokener(json);
			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
			// 如果此时的读取位置在"name" : 了，那么nextValue就是"John"（String）
			JSONObject person = (JSONObject) jsonParser.nextValue();

			// The list is cleared only after the top-level object parses. A reply without
			// manager_id_list leaves it empty, and entries without a manager key are skipped.
			mUserList.clear();
			if (!person.isNull("manager_id_list"))
			{
				JSONArray mArray = person.getJSONArray("manager_id_list");
				for (int i = 0; i < mArray.length(); i++)
				{
					JSONObject mPerson = mArray.getJSONObject(i);
					if (!mPerson.isNull("manager"))
					{
						int uid = mPerson.getInt("manager");
						mUserList.add(uid);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	protected boolean isAdmin(int uid)
	{
		return mUserList.contains(uid);
	}

}
