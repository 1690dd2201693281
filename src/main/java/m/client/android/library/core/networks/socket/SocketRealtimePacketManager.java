package m.client.android.library.core.networks.socket;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.AbstractActivity;

/**
 * 실시간 거래별로 콜러 객체와 요청 정보의 배분 정보를 관리한다.<br><br>
 */
public class SocketRealtimePacketManager {
	public final String logTag ="SOCKET_REALTIME_PACKET_MANAGER";
	
	/**
	 * Layout is key -> (caller -> (tagId -> SocketRealtimeItemsInfo)). Every level is a
	 * ConcurrentHashMap, so null keys or values (caller, tagId, info) throw NullPointerException.
	 */
	public Map<String, Object> realtimeDistribInfo 	= null; 
	public static SocketRealtimePacketManager instance = null;
		
	public SocketRealtimePacketManager(){
		realtimeDistribInfo 	= new ConcurrentHashMap<String, Object>();
	}
	
	/**
	 * 유일성을 보장하기 위해서 singleton 으로 유지함
	 * @return
	 */
	public static SocketRealtimePacketManager getInstance(){		
		/**
		 * Double-Checked Locking 패턴 적용.
		 */
		if(instance == null){
			synchronized (SocketRealtimePacketManager.class) {
				if (instance == null) {
					instance = new SocketRealtimePacketManager();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * 등록되어 있는 실시간 거래 배분 정보의 맵 객체를 리턴한다.
	 * @return 객체 정보
	 */
	public Map<String, Object> getRealtimeDistribInfo(){
		return realtimeDistribInfo;
	}
	
	/**
	 * 모든 등록된 거래들의 정보를 삭제한다.
	 */
	public void removeAllRealtimeDistributionInfo(){
		realtimeDistribInfo.clear();
	}
	
	/**
	 * 콜러로 등록되어 있는 실시간 배분 정보를 삭제한다.
	 * @param caller 전달받은 콜러 객체
	 */
	public void removeRealtimeDistributionInfo(Object caller){
		if(realtimeDistribInfo != null){
			// ConcurrentHashMap iterators tolerate concurrent changes, so entries can be removed
			// from the inner maps while this loop runs.
			Iterator it = realtimeDistribInfo.keySet().iterator();
			while(it.hasNext()){
				String key							= (String)it.next();
				Map tempRealtimeInfo	= (Map)realtimeDistribInfo.get(key);
				
				// caller must not be null, since ConcurrentHashMap.containsKey(null) throws.
				if(tempRealtimeInfo != null && tempRealtimeInfo.containsKey(caller)){
					tempRealtimeInfo.remove(caller);				
				}
			}
		}
	}
	
	/**
	 * 등록된 정보를 로그로 출력한다.
	 */
	public void showRealtimeDistributionInfo(){
			Iterator<String> it = realtimeDistribInfo.keySet().iterator();
			
			while(it.hasNext()){
				StringBuffer sbData 					= new StringBuffer();
				String key 								= it.next();
				sbData.append("RManager INFO->");
				sbData.append(key);
				sbData.append("[");
				
				Map windowMap 							= (Map)realtimeDistribInfo.get(key);
				// Assumes every registered caller is an AbstractActivity. Any other caller type
				// makes this loop throw ClassCastException.
				Iterator<AbstractActivity> windowsIt 	= windowMap.keySet().iterator();
				while(windowsIt.hasNext()){
					AbstractActivity window 			= windowsIt.next();
					sbData.append("WIN<");
					sbData.append(window.getClassId());
					sbData.append(">[");
					
					Map reqMap = (Map)windowMap.get(window);
					Collection<SocketRealtimeItemsInfo> values 	= reqMap.values();
					for(SocketRealtimeItemsInfo value : values){
						sbData.append(value.getNetOptions().tagId);
						sbData.append(",");
					}
					
					sbData.append("]");
					sbData.append(", ");
					
				}
				
				sbData.append("]");
				
				PLog.i(logTag, sbData.toString());
			}
	}

	
	/**
	 * 실시간 거래들의 정보에 등록 여부에 따라 처리 및 리턴값을 넘긴다. <br>
	 * @param key 실시간 거래 키
	 * @param info 실시간 데이터 처리 정보
	 * @param caller 요청한 콜러 객체
	 * @return 새로 요청해야 하는지 여부
	 */
	public boolean registerRealtimeDistributionInfo(String key,  SocketRealtimeItemsInfo info, Object caller){
		// Returns false only when this caller already holds the same tagId under this key. The new
		// info then replaces the old one. A new key, caller or tagId returns true.
		boolean isReuqested = true;
		Map targetCallerData = null;
		
		/**
		 * 1. 컨트롤러 맵에 등록되어 있는 정보 (실시간 거래별) 인지 여부 확인
		 * 	1-a. 실시간 거래 별 등록이 되어 있으면 콜러 객체의 등록여부 확인
		 * 	1-b. 등록되어 있는 콜러 객체이면 유니크 요청 tr 정보 확인
		 * 	1-c. 등록되지 않은 tr정보 이면 추가 등록
		 * 2. 등록되지 않은 콜러 객체이면 해당 콜러를 기존 맵에 추가 등록
		 * 3. 컨트롤 맵에 등록 되지 않은 값일 경우에는 무조건 등록
		 */

		/** 1. 컨트롤러 맵에 등록되어 있는 정보 (실시간 거래별) 인지 여부 확인 */
		if(realtimeDistribInfo.containsKey(key)){
			targetCallerData = (Map)realtimeDistribInfo.get(key);
			
			/** 	1-a. 실시간 거래 별 등록이 되어 있으면 콜러 객체의 등록여부 확인 */
			if(targetCallerData.containsKey(caller)){
				Map reqMap = (Map)targetCallerData.get(caller);
				
				/** 	1-b. 등록되어 있는 콜러 객체이면 유니크 요청 tr 정보 확인 */
				if(reqMap.containsKey(info.getNetOptions().tagId)){
					
					/** 	1-c. 등록되어 있는 tr 정보 이면 더이상 요청하지 않도록 return 타입을 false 로 세팅 */
					reqMap.put(info.getNetOptions().tagId, info);
					isReuqested = false;
				}else{
					reqMap.put(info.getNetOptions().tagId, info);
				}
			}
			
			/** 	2. 등록되지 않은 콜러 객체이면 해당 콜러를 기존 맵에 추가 등록 */
			else{
				Map firstColler = new ConcurrentHashMap();
				firstColler.put(info.getNetOptions().tagId, info);
				
				targetCallerData.put(caller, firstColler);
			}
		}
		
		/** 	3. 컨트롤 맵에 등록 되지 않은 값일 경우에는 무조건 등록 */
		else{
			Map firstReqTr = new ConcurrentHashMap();
			firstReqTr.put(info.getNetOptions().tagId, info);
			
			Map firstColler = new ConcurrentHashMap();
			firstColler.put(caller, firstReqTr);
			
			realtimeDistribInfo.put(key, firstColler);
		}
		
		PLog.i(logTag, "Will register request ["+isReuqested+"]");
		return isReuqested;
	}
	
	/**
	 * 콜러에 등록된 실시간 거래를 해지한다.<br>
	 * @param key 실시간 거래 키
	 * @param info 실시간 데이터 처리 정보
	 * @param caller 요청한 콜러 객체
	 * @return 해지 여부
	 */
	public boolean unregisterRealtimeDistributionInfo(String key, SocketRealtimeItemsInfo info, Object caller){
		// True only when the caller had this tagId registered under the key.
		boolean isReuqested = false;
		
		Map tempCaller = null;
		Map reqMap = null;
		
		if(realtimeDistribInfo.containsKey(key)){
			tempCaller = (Map)realtimeDistribInfo.get(key);
			
			if(tempCaller != null && tempCaller.containsKey(caller)){
				reqMap = (Map)tempCaller.get(caller);
				
				if(reqMap.containsKey(info.getNetOptions().tagId)){
					isReuqested = true;
					// Only the tagId entry is removed. Empty caller and key maps stay, so the key
					// still counts as registered afterwards.
					reqMap.remove(info.getNetOptions().tagId);
					
					PLog.i(logTag, "Will unregister request [true], will remove["+info.getNetOptions().tagId+"]");
				}
			}
		}
		
		PLog.i(logTag, "Will unregister request ["+isReuqested+"]");
		return isReuqested;
	}	
}
