package m.client.android.library.core.networks.socket;

import java.util.ArrayList;

import m.client.android.library.core.model.NetReqOptions;

import org.json.JSONArray;

/**
 * 노드 기능과 관련된 정보를 저장 또는 관리한다.
 */
public class SocketRealtimeItemsInfo{
	public String callBackFuncName			= null;

	public NetReqOptions reqOptions		= null;
	public NetReqOptions netOptions		= null;
	
	public JSONArray 		keyPos			= null;
	public ArrayList<String> 	sendData	= null;
	
	/**
	 * 노드 API 통신을 위한 생성자를 생성시에 필요한 정보를 저장한다.
	 * @param reqOptions
	 * @param cbFuncName
	 * @param options
	 * @param keyPos
	 * @param sendData
	 */
	public SocketRealtimeItemsInfo(NetReqOptions reqOptions, String cbFuncName, NetReqOptions options, JSONArray keyPos, ArrayList<String> sendData){		
		// References are stored as given. netOptions.tagId is what SocketRealtimePacketManager
		// uses to tell requests of one caller apart.
		this.reqOptions 			= reqOptions;
		this.callBackFuncName 		= cbFuncName;
		this.netOptions 			= options;
		this.keyPos					= keyPos;
		this.sendData				= sendData;
	}
	
	public JSONArray 		getKeyPos()				{return keyPos;}
	public NetReqOptions 	getReqOptions()			{return reqOptions;}

	/** 네트워크 관련 옵션 정보 처리를 위한 객체 */
	public NetReqOptions getNetOptions()			{ return netOptions; }
	public String getCallBackFuncName()				{ return callBackFuncName;}
		
	public ArrayList<String> getSendData()			{return sendData;}

}
