package com.fenmezo.alink;

/**
 * Status and error codes passed to onStatusChanged. The numeric groups are: 1xx for C End Point
 * connection states; 2xx/3xx for payload progress; 8xx, 8xxx, 2xxx and 5001 for transaction and
 * parameter errors; 9xx for NFC errors. 9999 marks completion. The *_V3 constants are separate
 * codes for the same conditions, so handlers may need to accept both. Interface fields are
 * implicitly public static final, so values must stay stable once clients compare against them.
 */
public interface ALinkClientCallback{
	
	  /**
     * This value is return when payload is sent
     */
    final int PAYLOAD_SENT = 200;
    
    /**
     * This value is return when response is waiting
     */
	final int RESPONSE_WAITING = 300;
	
	/**
     * This value is return when time out
     */
    final int RESPONSE_TIMEOUT = 301;
    
    /**
     * Status value for transaction done
     */
    final int TRANSACTION_DONE = 9999;
    
    /**
     * Error value when there is error on transaction procedure
     */
    final int ERROR_TRANSACTION = 800;
    
    /**
     * Error value when there is error on internal Session procedure
     */
    final int ERROR_TRANSACTION_INTERNAL_DB = 8001;
    /**
     * Error value when there is error on internal Session procedure
     * Send Msg is FAIL
     */
    final int ERROR_FAIL_TO_SEND_MESSAGE = 833;
    
    /**
     * Error value when there is error on internal Transaction procedure
     */
    final int ERROR_TRANSACTION_TIMEOUT = 5001;
    
    /**
     * Error value when there is error on internal parameter procedure
     */
    final int ERROR_PARAM = 2000;
    /**
     * Error value when there is error on internal parameter procedure - no Id
     */
    final int ERROR_PARAM_NO_ID = 2001;
    /**
     * Error value when there is error on internal parameter procedure - no Payload
     */
    final int ERROR_PARAM_NO_PAYLOAD = 2002;
    /**
     * Error value when there is error on internal parameter procedure - no PartnerCode
     */
    final int ERROR_PARAM_NO_PARTNER_CODE = 2003;
    /**
     * Error value when there is error on internal parameter procedure - no Access Key
     */
    final int ERROR_PARAM_NO_ACCESS_KEY = 2004;
    
    /**
     * Error value when there is error on Wrong or not Service Access Key
     */
    final int ERROR_WRONG_ACCESS_KEY = 8101;
    
    /**
     * Error value when there is error on TagID
     */
    final int ERROR_INVALID_TAG_ID = 8100;
    
    /**
     * Error value when there is error on Partner Code
     */
    final int ERROR_NOT_SUPPORTED_PARTNER_CODE = 8103;
    
    /**
     * Error value when there is error on Service Access Key
     */
    final int ERROR_NO_SERVICE_PERIOD_ACCESS_KEY = 8102;
    
    /**
     * Error value when there is error on StoreCode
     */
    final int ERROR_NO_STORE_CODE = 8104;
	
    /**
     * Error value when there is error on tag regist count
     */
    final int ERROR_TAG_HAS_MANY_REGIST = 8105;
    
    /**
     * Error value when there is error on partner code 
     */
    final int ERROR_TAG_PARTNER = 8106;
    
    /**
     * Error value when there is error on work type
     */
    final int ERROR_WORK_TYPE = 8107;
    
    /**
     * Error value when there is error on Affiliate Value
     */
    final int ERROR_INVALID_AFFILIATE = 8108;
    
    /**
     * Error value when there is error on Search Field Value
     */
    final int ERROR_INVALID_SEARCH_FIELD = 8109;    
    
    /**
     * Error value when tag is not ready for service
     */
    final int ERROR_NOT_READY = 838;
    
    /**
     * Undocumented code next to ERROR_NOT_READY (838). Its meaning is carried only by its name.
     */
    final int ERROR_READY_DONE = 837;
    
    /**
     * Error value when there is error on decode data 
     */
    final int ERROR_DECRYPT_FAIL = 835;
    
    /**
     * Error value when there is no data 
     */
    final int ERROR_EMPTY_TAG_NUMBER = 836;
    
    /**
     * Error value when there is error on complete procedure
     */
    final int ERROR_COMPLETE = 839;
    
    /**
     * Error value when the access key is unusable
     */
    final int ERROR_UNUSABLE_ACCESS_KEY = 8201;
    
    /**
     * Error value when there is error on Tag Status
     */
    final int ERROR_INVALID_TAG_STATUS = 8203;
    
    /**
     * Error value when Term Code is expired 
     */
    final int ERROR_INVALID_PERIOD_ACCESS_KEY = 8202;
    
    /**
     * Error value when there is error on Affiliate Status
     */
    final int ERROR_INVALID_AFFILIATE_STATUS = 8205;
    
    /**
     * Error value when there is error on Tag Affiliate Status
     */
    final int ERROR_INVALID_TAG_AFFILIATE_STATUS = 8204;  
    
    /**
     * Error value when there is error on target not found
     */
    final int ERROR_TARGET_NOT_FOUND = 832;
    
    /**
     * Error value when the partner code is not supported
     */
    final int ERROR_NOT_SUPPORTED_PARTNER_CODE_V3 = 820;
    
    /**
     * Error value when there is error on unsupport command 
     */
    final int ERROR_UNSUPPORT_COMMAND_TYPE = 831;
    
    /**
     * Error value when there is error on Not set StoreCode
     */
    final int ERROR_NO_STORE_CODE_V3 = 840;
    
    /**
     * Error value when there is error on internal db
     */
    final int ERROR_TRANSACTION_INTERNAL_DB_V3 = 810;
    
    /**
     * Error value when there is error on invalid tag id
     */
    final int ERROR_INVALID_TAG_ID_V3 = 830;
    
    /**
     * Constants for ALink C End Point Connection Status
     */
    /**
     * This value is return when C End Point is connecting
     */
    final int NETWORK_CONNECTING = 100;
    
    /**
     * This value is return when C End Point is connected
     */
    final int NETWORK_CONNECTED = 101;
    
    /**
     * This value is return when C End Point is connection is lost
     */
    final int NETWORK_CONNECTION_LOST = 102;
    
    /**
     * This value is return when C End Point is reconnecting
     */
    final int NETWORK_RECONNECTING = 103;
    
    /**
     * Error value when NFC is not supported
     */
    final int ERROR_NFC_NOT_SUPPORT = 901;
    
    /**
     * Error value when there is error on NFC Disable
     */
    final int ERROR_NFC_NOT_AVAILABLE = 902;
    
    /**
     * Error value when there is error on NFC read error
     */
    final int ERROR_NFC_READ_ERROR = 903;
    
    /**
     * Error value when there is error on NFC session closed
     */
    final int ERROR_NFC_ERROR_SESSION = 904;
    
    /**
     * Error value when there is error on NFC user cancel
     */
    final int ERROR_NFC_USER_CANCEL = 905;
    
    /**
     * Error value when there is error on NFC response time out
     */
    final int ERROR_NFC_TIMEOUT = 906;
    
    /**
     * Error value when there is error on NFC other error
     */
    final int ERROR_NFC_ERROR_ETC = 907;

	/**
     * This function is ALINK client's callback method
     */
    void onStatusChanged(int status, String alinkSessionId);

}
