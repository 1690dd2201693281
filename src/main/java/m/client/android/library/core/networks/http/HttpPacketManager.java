/*
 * Keeps a registry of pending HTTP requests, each stored under a sequence number as a five-entry
 * list in the order given by the PACKET_INFO_ index constants. putPacketInfo creates an entry and
 * returns its number, the getters read single slots back by that number and return null for an
 * unknown one, and removePacketInfo or removePacketInfoByClassId drop entries. Progress dialogs
 * can be replaced later and are dismissed by removeProgressDialog or removeAllProgressDialog,
 * which leave the entries in place. getInstance gives the shared instance, and clearAllPacketInfo
 * dismisses all dialogs, empties the map and restarts numbering at zero.
 */
package m.client.android.library.core.networks.http;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.utils.LoadingProgressDialog;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.AbstractActivity;

public class HttpPacketManager {

	/**
	 * Indexes into each packet's five-entry list; putPacketInfo adds the values in exactly this
	 * order, so changing an index means changing that method too.
	 */
	public static final int PACKET_INFO_TRCODE = 0;
	public static final int PACKET_INFO_NETOPTIONS = 1;
	public static final int PACKET_INFO_CBFUNCNAME = 2;
	public static final int PACKET_INFO_PROGRESS = 3;
	public static final int PACKET_INFO_CALLER_OBJECT = 4;
	public final String logTag = "HHTTP_PACKET_MANAGER";
	public static HttpPacketManager instance = null;
	/**
	 * Static, so it is shared by every instance; nextSeqNumber advances it and only
	 * clearAllPacketInfo resets it to zero.
	 */
	public static Integer seqNumber = 0;
	/**
	 * Insertion-ordered, so print and the removal loops walk packets from oldest to newest
	 * sequence number.
	 */
	public Map<Integer, Object> packetInfos = null;


	/**
	 * Post-increment returns the current value and then advances it: with seqNumber at 0 the first
	 * packet gets 0 and the next gets 1.
	 */
	public final Integer nextSeqNumber()
	{
		return new Integer(seqNumber++);
	}


	public HttpPacketManager()
	{
		this.packetInfos = new LinkedHashMap<Integer, Object>();
	}


	/**
	 * Lazily creates the instance; the second null check inside the class lock stops two threads
	 * that both saw null from each creating a manager.
	 */
	public static HttpPacketManager getInstance()
	{
		if (instance == null)
		{
			synchronized(HttpPacketManager.class)
			{
				if (instance == null)
					instance = new HttpPacketManager();
			}
		}
		return instance;
	}


	/**
	 * Dialogs are dismissed before the map is cleared, since afterwards their references are gone.
	 * Resetting seqNumber means new packets reuse numbers handed out earlier.
	 */
	public void clearAllPacketInfo()
	{
		removeAllProgressDialog();
		this.packetInfos.clear();
		seqNumber = 0;		
	}


	@SuppressWarnings("unchecked")
	public String getCallBackFunctionName(Integer packetIndex)
	{
		String cbFuncName = null;

		LinkedList list = null;
		list = (LinkedList)this.packetInfos.get(packetIndex);
		if (list != null){
			cbFuncName = (String)list.get(PACKET_INFO_CBFUNCNAME);
		}
		return cbFuncName;
	}


	@SuppressWarnings("unchecked")
	public Object getCallerObject(Integer packetIndex)
	{
		Object callerObject = null;
		LinkedList list = null;
		list = (LinkedList)this.packetInfos.get(packetIndex);
		if (list != null)
		{
			// The caller is returned only when ActivityHistoryManager reports a non-empty name for
			// it; otherwise the result is null, the same as for an unknown packet.
			String className = ActivityHistoryManager.getInstance().getCurrentAcitvityName((Activity)list.get(PACKET_INFO_CALLER_OBJECT));
			if (className != null && className.length() > 0)
			{
				callerObject = list.get(PACKET_INFO_CALLER_OBJECT);
			}
		}
		return callerObject;
	}


	@SuppressWarnings("unchecked")
	public NetReqOptions getNetworkOptions(Integer packetIndex)
	{
		NetReqOptions netOptions = null;

		LinkedList list = null;
		list = (LinkedList)this.packetInfos.get(packetIndex);
		if (list != null){
			netOptions = (NetReqOptions)list.get(PACKET_INFO_NETOPTIONS);
		}
		return netOptions;
	}


	public int getPacketInfoCount()
	{
		return (this.packetInfos != null) ? this.packetInfos.size() : 0;
	}


	@SuppressWarnings("unchecked")
	public Object getProgressDialog(Integer packetIndex)
	{
		Object obj = null;
		LinkedList list = null;

		list = (LinkedList)this.packetInfos.get(packetIndex);
		if (list != null){
			obj = list.get(PACKET_INFO_PROGRESS);
		}
		return obj;
	}


	@SuppressWarnings("unchecked")
	public Object getTrCode(Integer packetIndex)
	{
		Object trCode = null;

		LinkedList list = null;
		list = (LinkedList)this.packetInfos.get(packetIndex);
		if (list != null){
			trCode = list.get(PACKET_INFO_TRCODE);
		}
		return trCode;
	}


	/**
	 * Logs the sequence numbers of all pending packets.
	 */
	public void print()
	{
		StringBuffer sb = new StringBuffer();
		Set keys = this.packetInfos.keySet();
		for (Iterator iterator = keys.iterator(); iterator.hasNext();) {

			Integer packetIndex = (Integer) iterator.next();
			sb.append(packetIndex).append(",");
		}
		PLog.i(this.logTag, "// SOCKET Packet info seq["+ sb + "]");
	}


	/**
	 * 보류중인 패킷 정보
	 * 
	 * 0: TRCODE String
	 * 1: NETOPTIONS NetReqOptions
	 * 2: CBFUNCNAME String
	 * 3: PROGRESS progress dialog
	 * 4: CALLER_OBJECT caller object
	 * 
	 * @param trCode
	 * @param httpRequestOptions
	 * @param cbFuncName
	 * @param progressDialog
	 * @param callerObject
	 * @return the sequence number of the new packet
	 */
	@SuppressWarnings("unchecked")
	public synchronized int putPacketInfo(String trCode, NetReqOptions httpRequestOptions, String cbFuncName, Object progressDialog, Object callerObject)
	{
		LinkedList list = new LinkedList();
		list.add(trCode);									//1. Tr Code
		list.add(httpRequestOptions);						//2. Request options
		list.add(cbFuncName);								//3. Call back function name
		list.add(progressDialog);							//4. Progress dialog
		list.add(callerObject);								//5. Caller Object 

		Integer seqNum = nextSeqNumber();
		PLog.i(this.logTag,"CREATE HTTP PACKET SEQ NUM[" + seqNum + "]");

		packetInfos.put(seqNum, list);

		print();
		return seqNum.intValue();

	}


	/**
	 * Dismisses dialogs only; every entry stays in the map with its dialog reference. Values that
	 * are neither ProgressDialog nor LoadingProgressDialog are ignored, and a failing dismiss is
	 * logged so the loop goes on to the next packet.
	 */
	@SuppressWarnings("unchecked")
	public void removeAllProgressDialog()
	{
		List removeTrcodes = new LinkedList();
		Set keyset = packetInfos.keySet();
		for (Iterator iterator = keyset.iterator(); iterator.hasNext();) 
		{
			Integer key = (Integer) iterator.next();
			LinkedList packet = (LinkedList)packetInfos.get(key);
			if (packet != null)
			{
				Object progress = packet.get(PACKET_INFO_PROGRESS);
				if (progress != null)
				{
					Dialog dialog = null;
					if (progress instanceof ProgressDialog)
						dialog = (ProgressDialog)progress;
					else if (progress instanceof LoadingProgressDialog)
						dialog = (LoadingProgressDialog)progress;
					if (dialog != null)
					{	
						try	{dialog.dismiss();} catch (Exception e) {PLog.printTrace(e);}
					}
				}
			}
		}
	}


	public synchronized boolean removePacketInfo(Integer packetIndex)
	{
		// True only if an entry existed for the index, so a second call for the same index returns
		// false.
		if (this.packetInfos.remove(packetIndex) != null)
			return true;
		else
			return false;
	}


	/**
	 * Removes the packets whose caller activity has the given class id.
	 * 
	 * @param classId
	 */
	@SuppressWarnings("unchecked")
	public void removePacketInfoByClassId(Integer classId)
	{
		PLog.i(this.logTag, ">> removePacketInfoByClassId start[" + classId + "]");
		// Matching keys are gathered first and removed in a second loop, because removing from the
		// map while iterating its key set would throw ConcurrentModificationException.
		List removeSeqs = new LinkedList();
		Set keyset = packetInfos.keySet();
		for (Iterator iterator = keyset.iterator(); iterator.hasNext();) {
			Integer seq = (Integer)iterator.next();
			// Packets whose caller is not an activity (or is null) are skipped.
			Object caller = ((LinkedList)packetInfos.get(seq)).get(PACKET_INFO_CALLER_OBJECT);
			if (!(caller instanceof AbstractActivity)) {
				continue;
			}
			AbstractActivity activity = (AbstractActivity)caller;
			PLog.i(this.logTag, ">> removePacketInfoByClassId srcId["+classId + "], desId["+ activity.getClassId() +"]");
			if (activity.getClassId() == classId.intValue())
			{
				removeSeqs.add(seq);
			}
		}
		for (Iterator iterator = removeSeqs.iterator(); iterator.hasNext();) {
			Integer seq = (Integer)iterator.next();
			removePacketInfo(seq);
			PLog.i(this.logTag, ">> removePacketInfoByClassId removed!!![" + seq + "]");
		}
		print();
	}	


	/**
	 * Dismisses the dialog but keeps the packet; removePacketInfo must be called separately to
	 * drop the entry.
	 */
	public void removeProgressDialog(Integer packetIndex)
	{
		Object obj = null;
		obj = getProgressDialog(packetIndex);
		if (obj != null)
		{
			Dialog dialog = null;
			if (obj instanceof ProgressDialog)
				dialog = (ProgressDialog)obj;
			else if (obj instanceof LoadingProgressDialog)
				dialog = (LoadingProgressDialog)obj;
			if (dialog != null)
			{
				try	{ dialog.dismiss(); } catch (Exception e) {PLog.printTrace(e);}
			}
		}
	}

	/**
	 * @param packetIndex
	 * @param progressDialog
	 */
	@SuppressWarnings("unchecked")
	public synchronized void setPacketInfoProgressDialog(Integer packetIndex, Object progressDialog)
	{
		LinkedList list = null;

		// An unknown packet index is ignored without error.
		list = (LinkedList)this.packetInfos.get(packetIndex);
		if (list != null){
			list.set(PACKET_INFO_PROGRESS, progressDialog);
		}
	}
}
