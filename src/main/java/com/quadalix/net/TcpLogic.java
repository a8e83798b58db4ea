/*
 * Reads one framed packet from a connection and passes its JSON contents on. recvData checks the
 * header tag, takes the length from the header and then reads the body. onRspData lets the client
 * API unpack the packet and queues each JSON string on one shared single-thread executor, so the
 * strings are handled in order, off the receiving thread.
 */
package com.quadalix.net;

import com.quadalix.cn.login.JsonLogic;
import com.clientlib.teamjni.ClientAPI;
import com.clientlib.teamjni.OUT_JSON_DATA;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.talbenor.data.TeamApplication;

public class TcpLogic {
	
	private final int PackageFirstHeadTagLen = 20;	
	
	private final byte[] PackageFirstHeadTag = { 0x50, 0x43, 0x48, 0x43 };
	
	private ExecutorService mExecutorService;
	
	private TcpManager mTcpManager;
	
	private ClientAPI mWaClientAPI;
	
	private JsonLogic mJsonLogic;
	
	public TcpLogic(TeamApplication mApplication, TcpManager mTcpManager){
		this.mTcpManager = mTcpManager;
		this.mWaClientAPI = mApplication.getClientAPI();
		this.mJsonLogic = new JsonLogic(mApplication);
		this.mExecutorService = Executors.newFixedThreadPool(1);
	}
	
	public boolean recvData(TcpConnect mTcpConnect){
		boolean result = false;
		byte[] temp = new byte[PackageFirstHeadTagLen];
		if(mTcpConnect.OnRecv(temp, 0) && checkFirstPackageHeadTag(temp)){
			int size = GetPackageSizeInfo(temp);
			// A length of 20 or less, including a negative value from a set top bit, leaves the
			// result false and reads nothing more.
			if(size >PackageFirstHeadTagLen){
				byte[] data = new byte[size];
				// The header is copied in so the client API gets the whole packet, header
				// included, with the body read in after offset 20.
				System.arraycopy(temp, 0, data, 0, PackageFirstHeadTagLen);
				if(mTcpConnect.OnRecv(data, PackageFirstHeadTagLen)){
					result = onRspData(data);
				}
			}
		}
		return result;
	}
	
	private boolean onRspData(byte[] data){
		boolean result = false;
		if(data != null){
			OUT_JSON_DATA json_data = new OUT_JSON_DATA();
			if(mWaClientAPI.onGetRspJson(data, data.length, json_data)){
				Object [] objects = json_data.getJson_array();

				if(objects != null){
					final int Requst_id = json_data.getRequst_id();
					for(int i=0; i<objects.length; i++){
						final String json = (String) objects[i];
						getExecutorService(Requst_id).submit(new Runnable() {
							@Override
							public void run() {
								mTcpManager.SyncSignalType = TcpManager.SyncSignalRevType;
								mJsonLogic.switchJson(Requst_id, json);
							}
						});
					}
				}
			}
			// True whenever data is non-null, even when unpacking fails.
			result = true;
		}
		return result;
	}
	
	private ExecutorService getExecutorService(int Requst_id){
		return mExecutorService;
	}
	
	/**
	 * Big-endian length from bytes 8 to 11: the bytes 00 00 01 00 give 256.
	 */
	public int GetPackageSizeInfo(byte[] temp){
		return ( temp[8]&0xFF)<<24 |( temp[9]&0xFF)<<16 |( temp[10]&0xFF)<<8 | temp[11]&0xFF;
	}
	
	public boolean checkFirstPackageHeadTag(byte[] temp){
		return temp[ 0] == PackageFirstHeadTag[0] && temp[ 1] == PackageFirstHeadTag[1]
			&& temp[ 2] == PackageFirstHeadTag[2] && temp[ 3] == PackageFirstHeadTag[3];
	}
}
