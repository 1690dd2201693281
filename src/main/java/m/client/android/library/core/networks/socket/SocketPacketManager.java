package m.client.android.library.core.networks.socket;

import android.app.ProgressDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.AbstractActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 네이티브 와 웹 동작에 따른 HandlerThread,노드,터미널의 네트워크 통신 데이터의 공통 포맷 정책을 관리한다.<br><br>
 */
public class SocketPacketManager {
	public final String logTag ="SOCKET_PACKET_MANAGER";
	
	/**
	 *  tr / funcName 등 패킷 정보를 LinkedList 에 담아 순번별로 보관한다.
	 */
	public Map<Integer,Object> packetInfoMap 	= null; 
	public static SocketPacketManager instance = null;
		
	public SocketPacketManager(){
		packetInfoMap 	= new LinkedHashMap<Integer,Object>();
	}
	
	/**
	 * 유일성을 보장하기 위해서 singleton 으로 유지함
	 * @return
	 */
	public static SocketPacketManager getInstance(){
		/**
		 * Double-Checked Locking 패턴 적용.
		 */
		if(instance == null){
			synchronized (SocketPacketManager.class) {
				if (instance == null) {
					instance = new SocketPacketManager();
				}
			}
		}
		
		return instance;
	}
	
	public void clearAllPacketInfo(){
		// Dialogs are dismissed before the map is cleared, since afterwards they can no longer be
		// reached.
		removeAllProgressDialog();

		packetInfoMap.clear();
		// Sequence numbers restart at 0 after a clear, so a seq from before the clear may name a
		// different packet.
		seqNum				= 0;
	}
	
	/**
	 * 기존에 생성된 패킷 제거
	 * @param seq
	 */
	public boolean removePacketInfo(Integer seq ){
		// Stored values are never null, so a null result means the seq was not registered.
		if(packetInfoMap.remove(seq) != null){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 기존에 생성된 패킷 정보 중 같은 clsId 를 가진 패킷 데이터는 모두 삭제한다.<br>
	 * @param clsId
	 */
	public void removePacketInfoByClassId(Integer clsId){
		PLog.i(logTag, ">> removePacketInfoByClassId start["+clsId+"]");
		
		// Matching seqs are collected first and removed afterwards. Removing from the
		// LinkedHashMap while iterating its keySet would throw ConcurrentModificationException.
		LinkedList<Integer> removeSeqList = new LinkedList<Integer>();
		
		Iterator<Integer> it = packetInfoMap.keySet().iterator();
		while(it.hasNext()){
			// 현재 지우려고 하는 packetinfo 가 맞는지 조회(clsid)
			Integer seq						= it.next();
			LinkedList<Object>  packetInfo	= (LinkedList<Object>)packetInfoMap.get(seq);
			Object caller					= packetInfo.get(PACKET_INFO_CALLER_OBJECT);
			// Entries whose caller is not an AbstractActivity are never removed by class id.
			if(!(caller instanceof AbstractActivity)){
				continue;
			}
			AbstractActivity srcActivity	= (AbstractActivity)caller;
			
			PLog.i(logTag, ">> removePacketInfoByClassId srcId["+clsId+"], desId["+srcActivity.getClassId()+"]");
			
			if(srcActivity.getClassId() == clsId.intValue()){
				removeSeqList.add(seq);
			}
		}
		
		for(Integer removeSeq:removeSeqList){
			removePacketInfo(removeSeq);
			PLog.i(logTag,">> removePacketInfoByClassId removed!!!["+removeSeq+"]");
		}
		
		print();
	}
	
	/**
	 * 패킷정보를 추가한다. 
	 * @param trCode 거래코드
	 * @param reqOptions reqOptions 정보
	 * @param cbFuncName callback function name
	 * @param caller 서버에 데이터를 요청한 객체
	 * @return
	 */
	public synchronized int  putPacketInfo(String trCode, NetReqOptions reqOptions, String cbFuncName, Object progressDialog, Object caller){
		return putPacketInfo(trCode, reqOptions, cbFuncName, progressDialog, null, caller);
	}
	
	/**
	 * 패킷정보를 추가한다.(경량화 통신) 
	 * @param trCode 거래코드
	 * @param reqOptions reqOptions 정보
	 * @param cbFuncName callback function name
	 * @param sendBuff 등록된 임시 경량화 통신 패킷
	 * @param caller 서버에 데이터를 요청한 객체
	 * @return
	 */
	public synchronized int  putPacketInfo(String trCode, NetReqOptions reqOptions, String cbFuncName, Object progressDialog, DataHandler sendBuff, Object caller){
		
		LinkedList<Object>  packetInfo	= new LinkedList<Object>();
		// Insertion order must follow the PACKET_INFO_* values 0 to 5. LinkedList.add(index, e)
		// throws when index exceeds size, and a gap would shift every later slot.
		packetInfo.add(PACKET_INFO_TRCODE, 		trCode);
		packetInfo.add(PACKET_INFO_NETOPTIONS, 	reqOptions);
		packetInfo.add(PACKET_INFO_CBFUNCNAME, 	cbFuncName);
		packetInfo.add(PACKET_INFO_PROGRESS,	progressDialog);
		packetInfo.add(PACKET_INFO_SENDBUFF,	sendBuff);
		packetInfo.add(PACKET_INFO_CALLER_OBJECT,caller);
		
		// 패킷정보 등록
		int seq = nextSeqNum();
		PLog.i(logTag, "CREATE SOCKET PACKET SEQ NUM["+seq+"]");
		packetInfoMap.put(seq, packetInfo);
		
		print();
		
		return seq;
	}
	
	/**
	 * 등록된 패킷정보에 progress dialog 를 설정한다.
	 * @param seq
	 * @param pd
	 */
	public synchronized void setPacketInfoProgressDialog(Integer seq, ProgressDialog pd){
		LinkedList<Object>  packetInfo	= (LinkedList<Object>)packetInfoMap.get(seq);
		if(packetInfo != null ){
			packetInfo.set(PACKET_INFO_PROGRESS, pd);
		}
	}
	
	/**
	 * 해당 리퀘스트의 네트워크 옵션 정보를 조회한다.
	 * @param seq
	 * @return
	 */
	public NetReqOptions getNetworkOptions(Integer seq){
		LinkedList<Object>  packetInfo	= (LinkedList<Object>)packetInfoMap.get(seq);
		if(packetInfo != null ){
			return (NetReqOptions)packetInfo.get(PACKET_INFO_NETOPTIONS);
		}else{
			return null;
		}
	}
	
	/**
	 * 해당 리퀘스트의 콜백 함수 이름을 조회한다.
	 * @param seq
	 * @return
	 */
	public String getCallBackFunctionName(Integer seq){
		LinkedList<Object>  packetInfo	= (LinkedList<Object>)packetInfoMap.get(seq);
		if(packetInfo != null ){
			return (String)packetInfo.get(PACKET_INFO_CBFUNCNAME);
		}else{
			return null;
		}
	}

	/**
	 * 해당 리퀘스트를 요청한 객체를 조회한다.
	 * @param seq
	 * @return
	 */
	public Object getCallerObject(Integer seq){
		LinkedList<Object>  packetInfo	= (LinkedList<Object>)packetInfoMap.get(seq);
		if(packetInfo != null ){
			return packetInfo.get(PACKET_INFO_CALLER_OBJECT);
		}else{
			return null;
		}
	}
	
	/**
	 * 해당 리퀘스트의 request 별 progerss 객체를 제거한다.
	 */
	public void removeProgressDialog(Integer seq){
		// The progress slot must hold a ProgressDialog or null, or this cast throws. The packet
		// entry itself stays in the map.
		ProgressDialog pd = (ProgressDialog) getProgressDialog(seq);
		if(pd != null){
			try{
				pd.dismiss();
			}catch(Exception e){
				PLog.printTrace(e);
			}
		}
	}
			
	/**
	 * 해당 리퀘스트의 ProgressDialog 정보를 조회한다.
	 * @param seq
	 * @return
	 */
	public Object getProgressDialog(Integer seq){
		LinkedList<Object>  packetInfo	= (LinkedList<Object>)packetInfoMap.get(seq);
		if(packetInfo != null ){
			return packetInfo.get(PACKET_INFO_PROGRESS);
		}else{
			return null;
		}
	}
	
	public int getPacketInfoCount(){
		if(packetInfoMap != null){
			return packetInfoMap.size();
		}else{
			return 0;
		}
	}
	
	/**
	 * 등록된 모든 패킷 정보의 Progerss dialog 를 제거한다.
	 */
	public void removeAllProgressDialog(){
		LinkedList<Object>  packetInfo	= new LinkedList<Object>();

		Iterator<Integer> it = packetInfoMap.keySet().iterator();
		while(it.hasNext()){
			packetInfo	= (LinkedList<Object>)packetInfoMap.get(it.next());
			if(packetInfo != null){
				ProgressDialog pd = (ProgressDialog)packetInfo.get(PACKET_INFO_PROGRESS);
				if(pd != null){
					try{
						pd.dismiss();
					}catch(Exception e){
						PLog.printTrace(e);
					}
				}
			}
		}
	}
	
	
	public synchronized LinkedList<Object> getPacketInfo(int seqnum){
		return (LinkedList<Object>)packetInfoMap.get(seqnum); 
	}

	/**
	 * 패킷 정보를 출력한다.(디버깅용)
	 */
	public void print(){
		StringBuffer sbSeq = new StringBuffer();
		Iterator<Integer> it = packetInfoMap.keySet().iterator();
		while(it.hasNext()){
			sbSeq.append(it.next());
			sbSeq.append(",");
		}
		PLog.i(logTag, "// CTEST Package info seq["+sbSeq+"]");
	}
	
	/**
	 * 다른 호스트로 부터 응답 받은 네트워크 데이터를 변환 포맷에 맞게 JSON 포맷으로 변경한다.(수신용 포맷 변경)<br><br>
	 * 
	 * 배열 구간(RECV_ARRAY_START ~ RECV_ARRAY_END)은 건수 정보가 있으면 그 건수만큼,
	 * 없으면 전체 길이에서 고정 헤더 길이를 뺀 값을 한 건의 길이로 나눈 건수만큼 반복해서 읽는다.<br>
	 * <br>
	 * 
	 * @param data
	 * @param message
	 * @param charset
	 * @return jsonString 
	 */
	public String convertReceivedPacketToJson(DataHandler data, String message, String charset) throws Exception{
		// Rewind so parsing always starts at byte 0, even if this buffer was read before.
		data.rewind();
		
		JSONArray va			= null;
		JSONObject jsResult		= null;
		
		// JSONArray 처리를 위한 변수들 모음
		JSONArray idxAry						= null;
		boolean isCnttingRecvCount				= false;
		boolean isMakeRecvByJsonInfo			= false;
		boolean isMakeRecvJson					= false;
		String recvInfoCntKey					= "";
		JSONObject recvByJson					= null;
		int recvCount							= -1;
		int totalLength							= 0;
		int fixedHeaderLength					= 0;
		// 배열 구간 안에서 읽은 항목 수 (반복해서 읽기 위해 되돌아갈 위치 계산용)
		int count								= 0;
	
		String tmp			= null;
		JSONObject jsonObj 	= null;	
		
		try{
			// 전문 메시지 중 vo 정보만 추출
			jsonObj		= new JSONObject(message);
			JSONObject jsonObjTmp = (JSONObject)jsonObj.get("data");
			va				= jsonObjTmp.getJSONArray("vo");
			
			// 리턴 받을  jsonObj 객체 초기화
			jsResult = new JSONObject();
			
			// Each vo entry is [type, name or count type, length]. An array section runs from
			// RECV_ARRAY_START to RECV_ARRAY_END, and its fields are re-read once per record by
			// moving i back to the start.
			for(int i=0;i<va.length();i++){
				if(isCnttingRecvCount){
					count++;
				}
				
				JSONArray info	= va.getJSONArray(i);
				
				int bufferLength= 0;
				switch(info.getInt(0)){
				case RECV_STRING:
					
					bufferLength		= info.getInt(2);
					
					if(isMakeRecvByJsonInfo){
						recvByJson.put(info.getString(1), data.getString(bufferLength, charset).trim());
					}else{						
						String measure	= data.getString(bufferLength, charset).trim();
						jsResult.put(info.getString(1),measure);
					}
					
					// 배열 구간 첫 회독일 때는 field length 만 더한다.
					if(isCnttingRecvCount){
						totalLength		= totalLength+bufferLength;
					}
					
					break;
					
				case RECV_INT:
					
					if(isMakeRecvByJsonInfo){
						recvByJson.put(info.getString(1), data.getInt());
					}else{
						jsResult.put(info.getString(1), data.getInt());
					}
					
					// 배열 구간 첫 회독일 때는 field length 만 더한다.
					if(isCnttingRecvCount){
						// Fixed widths (4, 2, 1) must match what data.getInt, getShort and getByte
						// consume, or the record-count rule is off.
						totalLength = totalLength+4;
					}
					
					break;
	
					
				case RECV_SHORT:
					
					if(isMakeRecvByJsonInfo){
						recvByJson.put(info.getString(1), data.getShort());
					}else{
						jsResult.put(info.getString(1), data.getShort());
					}
					
					// 배열 구간 첫 회독일 때는 field length 만 더한다.
					if(isCnttingRecvCount){
						totalLength = totalLength+2;
					}
					
					break;
					
				case RECV_BYTE:
					
					if(isMakeRecvByJsonInfo){
						recvByJson.put(info.getString(1), data.getByte());
					}else{
						jsResult.put(info.getString(1), data.getByte());
					}
					
					// 배열 구간 첫 회독일 때는 field length 만 더한다.
					if(isCnttingRecvCount){
						totalLength		= totalLength+1;
					}
					
					break;
					
				case RECV_FIXED_STRING:
					
					switch(info.getInt(1)){
						// A textual count must parse as an integer. Otherwise the exception is
						// caught below and fields parsed so far are returned.
						case RECV_STRING:	recvCount	= Integer.valueOf(data.getString(info.getInt(2), charset).trim()); break;
						case RECV_INT:		recvCount	= data.getInt();		 break;
						case RECV_SHORT:	recvCount	= data.getShort();		 break;
						case RECV_BYTE:		recvCount	= data.getByte();		 break;
						
					}
					
					break;
					
				case RECV_ARRAY_START:
					
					idxAry					= new JSONArray();
					recvByJson				= new JSONObject();
					recvInfoCntKey			= info.getString(1);
					fixedHeaderLength		= info.getInt(2);
					count					= 0;
					totalLength				= 0;
					isCnttingRecvCount		= true;
					isMakeRecvByJsonInfo 	= true;
					
					break;
					
				case RECV_ARRAY_END:
					
					isMakeRecvJson		= true;
					
					break;
					
				case RECV_REMAINING_STRING:
				{
					// Taken before the read, because afterwards nothing remains. This field
					// consumes the rest of the buffer.
					int remainLength		= data.remainLength();
					tmp						= data.getStringAfterAll(charset).trim();
					if(isMakeRecvByJsonInfo){
						recvByJson.put(info.getString(1), tmp);
					}else{
						jsResult.put(info.getString(1), tmp);
					}
					
					if(isCnttingRecvCount){
						totalLength		= totalLength+remainLength;
					}
					
					break;
				}
					
				default:
				}
				
				// 배열 구간의 끝에 도달하면 한 건을 배열에 넣고 남은 건수를 계산한다.
				if(isMakeRecvJson){
					
					if(recvCount > 0){
						recvCount--;
						
						idxAry.put(recvByJson);
						recvByJson			= new JSONObject();
					}else if(recvCount < 0){
						// 전문 길이 정보에 의해서 남은 건수를 계산한다.
						if(totalLength > 0){
							// Record count is taken from the full buffer length, so
							// fixedHeaderLength must cover every byte outside the array. With
							// length 100, header 20 and record 16: (100-20)/16 = 5 records, minus
							// the one just read leaves 4.
							recvCount = (data.length() - fixedHeaderLength)/totalLength - 1;
						}else{
							recvCount = 0;
						}
						
						idxAry.put(recvByJson);
						recvByJson			= new JSONObject();
					}
					
					// 남은 데이터가 한 건의 길이보다 짧으면 더 읽지 않는다.
					if(recvCount > 0 && totalLength > 0 && data.remainLength() < totalLength){
						recvCount = 0;
					}
					
					// A received count of zero lands here after one record's fields were already
					// read. That record is not added, so the array is stored empty.
					if(recvCount == 0){
						// 해당 json 객체 넣기
						jsResult.put(recvInfoCntKey, idxAry);
						// Back to -1 so a later array section uses the length rule unless another
						// RECV_FIXED_STRING comes before it.
						recvCount				= -1;
						isMakeRecvByJsonInfo 	= false;
					}
					
					if(recvCount > 0){
						// 배열 구간의 처음으로 되돌아가 다음 건을 읽는다.
						i = i - count;
					}
					
					// totalLength and count are only built on the first pass. Later passes reuse
					// them, so each record must have the same layout.
					isCnttingRecvCount		= false;
					isMakeRecvJson			= false;
				}
			}
		}catch(Exception e){
			// A failure after jsResult is created is only logged. The caller gets whatever fields
			// were parsed before it.
			PLog.printTrace(e);
		}

		return jsResult.toString();
	}
	
	/**
	 * 송신할 JSON 네트워크 데이터를 변환 포맷에 맞게 array 형태로 변경한다.<br><br>
	 * 
	 * @param jsonParam
	 * @param charset
	 * @return 변환된 데이터 버퍼 형태(DataHandler)
	 * @throws Exception
	 */
	public DataHandler convertRequestJsonToPacket(String jsonParam, String charset) throws Exception{
		// Defaults the padding byte to 32, the ASCII space.
		return convertRequestJsonToPacket(jsonParam, charset,(byte)32);
	}
	
	/**
	 * 송신할 JSON 네트워크 데이터를 변환 포맷에 맞게 array 형태로 변경한다.<br><br>
	 * 
	 * @param jsonParam
	 * @param charset
	 * @param padding
	 * @return 변환된 데이터 버퍼 형태(DataHandler)
	 * @throws Exception
	 */
	public DataHandler convertRequestJsonToPacket(String jsonParam, String charset, byte padding)throws Exception{
		
		JSONObject jsMsg		= new JSONObject(jsonParam);
		JSONObject jsData		= (JSONObject)jsMsg.get("data");
		// 개별 TR 처리
		DataHandler buf			= new DataHandler(jsData.getInt("length"));
		buf.setPadding(padding);
		JSONArray jaDataField	= jsData.getJSONArray("dataArray");

		for(int idx=0;idx < jaDataField.length();idx++){
			JSONArray jaItem	= jaDataField.getJSONArray(idx);
			
			switch(jaItem.getInt(0)){
			case SEND_STRING:
				
				buf.putString(jaItem.getString(1), jaItem.getInt(2), charset);
				break;

			case SEND_INT:
				
				buf.putInt(jaItem.getInt(1));
				break;

				
			case SEND_SHORT:
				
				// Only the low 16 bits are kept. For example, 70000 becomes 4464.
				buf.putShort((short)jaItem.getInt(1));
				break;
				
			case SEND_BYTE:
				
				// Only the first byte of the encoded string is sent. An empty string throws
				// ArrayIndexOutOfBoundsException.
				buf.putByte(jaItem.getString(1).getBytes(charset)[0]);
				break;
				
			default:
			}
		}
		
		// Rewound so the caller reads the packet from position 0.
		buf.rewind();
		
		return buf;
	}

	/**
	 * packetinfo map 의 고유 순번을 생성하여 리턴한다.
	 * @return 고유 순번
	 */
	public final Integer nextSeqNum() {
		// Post-increment: the first seq is 0. seqNum is static, so it is shared by every instance.
		return new Integer(seqNum++);
	}

	public static Integer seqNum	= 0;

	/** 요청 패킷 상태 값  */
	public final static int PACKET_INFO_TRCODE		= 0x00;
	public final static int PACKET_INFO_NETOPTIONS	= 0x01;
	public final static int PACKET_INFO_CBFUNCNAME	= 0x02;
	public final static int PACKET_INFO_PROGRESS	= 0x03;
	public final static int PACKET_INFO_SENDBUFF	= 0x04;
	
	// 필요한 경우 엑티비티 객체정보를 담는다. 
	public final static int PACKET_INFO_CALLER_OBJECT	= 0x05;
	
	/** 송신용 포맷 변경 이름 index 고정 */
	public final static int SEND_STRING	= 0x00;
	public final static int SEND_INT	= 0x01;
	public final static int SEND_SHORT	= 0x02;
	
	public final static int SEND_BYTE	= 0x03;
	
	/** 수신용 포맷 변경 이름 index 고정 */
	public final static int RECV_STRING	= 0x00;
	public final static int RECV_INT	= 0x01;
	public final static int RECV_SHORT	= 0x02;
	public final static int RECV_BYTE	= 0x03;
	
	public final static int RECV_FIXED_STRING	= 0x04;
	public final static int RECV_ARRAY_START	= 0x05;	
	public final static int RECV_ARRAY_END		= 0x06;
	public final static int RECV_REMAINING_STRING	= 0x07;
	
	
	/**
	 * 송신 데이터의 dataArray 에서 항목 이름 목록을 추출한다.<br>
	 * 
	 * @param jsonData
	 * @return 항목 이름 목록
	 */
	public ArrayList<String> getKeyListInfoFromSendData(String jsonData){
		// Returns element 1 of each dataArray entry. On error the list holds the entries read
		// before the failure.
		ArrayList<String> hmResult		= new ArrayList<String>();
		
		try{
			JSONObject jsonObj		= new JSONObject(jsonData);
			JSONObject dataObj		= (JSONObject)jsonObj.get("data");
			JSONArray dataArray		= dataObj.getJSONArray("dataArray");

			if(dataArray.length() > 0){
				for(int idx=0;idx < dataArray.length();idx++){
					JSONArray jaItem	= dataArray.getJSONArray(idx);
					PLog.i("", "%% item["+jaItem.getString(1)+"]");
					hmResult.add(jaItem.getString(1));
				}
			}
		}catch(Exception e){
			PLog.printTrace(e);
		}
		
		return hmResult;
	}
	

	/**
	 * 네이티브 코드에서만 사용하는 정보(extraArray)를 추출한다.<br>
	 * 
	 * @param jsonData
	 * @return hashmap data
	 */
	public LinkedHashMap<String, Object> getConvertedExtraInfo(String jsonData){
		// Null when extraArray is empty or parsing fails. A key repeated across objects keeps its
		// first position but takes the last value.
		LinkedHashMap<String, Object> hmResult	= null;
		String keyCodeStr				= null;
		
		try{
			JSONObject jsonObj				= new JSONObject(jsonData);
			JSONObject dataObj				= (JSONObject)jsonObj.get("data");
			JSONArray dataArray				= dataObj.getJSONArray("extraArray");

			if(dataArray.length() > 0){
				hmResult = new LinkedHashMap<String, Object>();
				for(int idx=0;idx < dataArray.length();idx++){
					JSONObject jsonLoopObj	= (JSONObject)dataArray.get(idx);
					Iterator it				= jsonLoopObj.keys();
					while(it.hasNext()){
						keyCodeStr	= (String)it.next();
						hmResult.put(keyCodeStr, jsonLoopObj.get(keyCodeStr));
					}
				}
			}
		}catch(Exception e){
			PLog.printTrace(e);
		}
		
		return hmResult;
	}
	

	/**
	 * JSON 데이터의 headArray 를 꺼내서 LinkedHashMap 으로 변형 후 리턴한다.<br> 
	 * <br>
	 * @param jsonData
	 * @return LinkedHashMap, headArray 가 비어 있거나 오류가 나면 null
	 */
	public LinkedHashMap<String, Object> getConvertedHeadInfo(String jsonData){
		LinkedHashMap<String, Object> hmResult	= null;
		String keyCodeStr				= null;

		try{
			JSONObject jsonObj				= new JSONObject(jsonData);
			JSONObject dataObj				= (JSONObject)jsonObj.get("data");
			JSONArray dataArray				= dataObj.getJSONArray("headArray");

			if(dataArray.length() > 0){
				hmResult = new LinkedHashMap<String, Object>(); 
				for(int idx=0;idx < dataArray.length();idx++){
					JSONObject jsonLoopObj	= (JSONObject)dataArray.get(idx);
					Iterator it				= jsonLoopObj.keys();
					while(it.hasNext()){
						keyCodeStr	= (String)it.next();
						// A key repeated across headArray objects keeps its first insertion
						// position but takes the last value.
						hmResult.put(keyCodeStr, jsonLoopObj.get(keyCodeStr));
					}
				}
			}
		}catch(Exception e){
			PLog.printTrace(e);
		}
		
		return hmResult;
	}
}
