/*
 * Gathers the push library's shared settings as static fields of one class. These cover relative
 * endpoint names, server result codes, timer intervals in milliseconds, MQTT timing, intent action
 * names, key strings, message type codes, badge modes and registration states. Nothing here runs;
 * other code reads the fields directly. Fields that are static final with literal values are
 * compile-time constants that Java copies into each caller, so changing one needs callers
 * recompiled. The fields without final are process-wide mutable state: any code may reassign them,
 * and every later reader sees the new value.
 */
package m.client.push.library.common;

public class PushConstants {
    /**
     * GCM_SENDER_ID is not final and starts empty, so it holds no sender id until some code
     * assigns one at runtime; readers see the empty string before that.
     */
    public static String GCM_SENDER_ID = "";
    public static final String PUSH_LIBRARY_RELEASE_VERSION = "5.1.2.22";                                   // Library 배포 버전
    public static final String PUSH_LIBRARY_RELEASE_TYPE    = "FCM";                                        // FCM|GCM  Library 배포 유형
    public static final String PHSH_LIBRARY_RELEASE_DATE    = "2025.04.11";                                 // 배포일자

    /**
     * KEY_PERIOD_HOUR counts hours, not milliseconds like the intervals below; 24 hours times
     * 3,600,000 ms gives the same 86,400,000 as ONE_DAYS_INTRERVAL.
     */
    public static final int KEY_PERIOD_HOUR = 24;
    /**
     * MAXIMUM_RETRY_INTERVAL is in milliseconds: 60000 ms is 60 seconds.
     */
    public static final long MAXIMUM_RETRY_INTERVAL = 60000L;
    /**
     * Trace: 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms, and twice that, 172,800,000 ms, is
     * TWO_DAYS_INTRERVAL; both fit in an int but are declared long.
     */
    public static final long ONE_DAYS_INTRERVAL = 86400000L;                                                // 1일
    public static final long TWO_DAYS_INTRERVAL = 172800000L;                                               // 2일
    /**
     * REGISTER_DELAY and the retry, reallocate, keep-alive and slow-retry intervals are non-final
     * milliseconds: 3000 is 3 s, 10000 is 10 s, 60000 one minute, 180000 three minutes.
     * Reassigning one changes timing for every later reader without recompiling.
     */
    public static int REGISTER_DELAY = 3000;
    /**
     * All three RETRY_INTERVAL fields start at 10000 ms and are long, while the REALLOCATE fields
     * below are int; arithmetic mixing them widens the int to long.
     */
    public static long RETRY_INTERVAL_CNT1   = 10000L;
    public static long RETRY_INTERVAL_CNT2   = 10000L;
    public static long RETRY_INTERVAL_CNT3   = 10000L;
    public static int REALLOCATE_INTERVAL_CNT1  = 60000;
    public static int REALLOCATE_INTERVAL_CNT2  = 60000;
    public static int REALLOCATE_INTERVAL_CNT3  = 60000;
    public static int KEEP_ALIVE_INTERVAL       = 60000;
    public static int SLOW_RETRY_INTERVAL       = 180000;
    /**
     * MAX_ATTEMPTS is the text "2", not a number, so using it as a count needs parsing, and
     * Integer.parseInt throws NumberFormatException if it is ever reassigned to non-digits.
     */
    public static String MAX_ATTEMPTS           = "2";
    /**
     * The two mode values are 1 for library and 0 for plugin; as int constants they are compared
     * with ==.
     */
    public static final int PUSH_LIBRARY_MODE = 1;
    public static final int PUSH_PLUGIN_MODE = 0;

    // pushservice 관련 설정값
    public static final int PUSH_ENCRYPT_VERSION = 1;
    /**
     * PUSH_SERVER_BASE_VERSION is the string "4.0", so comparing it with another version is a text
     * comparison unless the reader parses it.
     */
    public static final String PUSH_SERVER_BASE_VERSION = "4.0";

    /**
     * Message type codes are the digit strings "1" to "5"; a received type must be matched with
     * equals, since == compares references and can miss equal text.
     */
    public static final String PUSH_NORMAL_TYPE = "1";
    public static final String PUSH_WEB_TYPE = "2";
    public static final String PUSH_VIDEO_TYPE = "3";
    public static final String PUSH_IMAGE_TYPE = "4";
    public static final String PUSH_SECRET_TYPE = "5";

    //pushservice URL definition
    public static final String GETAUTHKEY_URL = "asking_authorization.ctl";
    /**
     * These endpoint names are relative file names with no host and no leading slash, so a server
     * base address has to be joined in front before a request can be sent.
     */
    public static final String REGIST_URL = "rcv_register_service.ctl";
    public static final String UNREGIST_URL = "rcv_delete_service.ctl";
    public static final String SENDMESSAGE_URL = "rcv_register_message.ctl";
    public static final String READACK_URL = "rcv_register_send_result.ctl";
    public static final String SENTACK_URL = "rcv_register_sent_ack.ctl";
    public static final String CHECKONPUSHSERVICE_URL = "rcv_get_service.ctl";
    public static final String SERVERCONFIG_URL = "rcv_comm_configuration.ctl";

    /**
     * REGSERVICEANDUSER_URL alone carries a new_ prefix, and REALLOCATEUPNS_URL, LOG_CTL_URL and
     * GETAUTHKEY_URL drop the rcv_ prefix, so these names follow no single pattern and must be
     * used exactly as written.
     */
    public static final String REGUSERID_URL = "rcv_register_user.ctl";
    public static final String DELUSERID_URL = "rcv_delete_user.ctl";
    public static final String INITBADGENO_URL = "rcv_init_badgeNo.ctl";
    public static final String REGGROUP_URL = "rcv_register_usergroup_user.ctl";
    public static final String UNREGGROUP_URL = "rcv_delete_usergroup_user.ctl";
    public static final String REGSERVICEANDUSER_URL = "new_rcv_register_service_and_user.ctl";
    public static final String REALLOCATEUPNS_URL = "reAllocateUpns.ctl";
    public static final String LOG_CTL_URL = "putAppLog.ctl";
    public static final String APPALIVE_URL = "rcv_appAlive.ctl";

    // UMPC URL definition
    public static final String UMPC_LAST_SESSION_URL    = "mobile/last-session";                            // 마지막으로 사용한 세션아이디를 UMPC 서버로부터 가져오는 URL
    /**
     * Unlike the .ctl names, the UMPC values are slash-separated paths, again without a leading
     * slash.
     */
    public static final String UMPC_PURCHASE_URL        = "mobile/purchase";                                // 구매에 성공한 후 UMPC 서버로부터 세션정보를 가져오기 위한 URL

    //result_code definition;
    public static final String SUCCESS_RESULT_CODE  = "200";
    /**
     * RESULTCODE_OK has the same value "200" as SUCCESS_RESULT_CODE, so a code equal to one always
     * equals the other.
     */
    public static final String RESULTCODE_OK        = "200";    //200:성공이나...응답코드 형태가 다르다.
    public static final String RESULTCODE_AUTHKEY_ERR = "400";       // AUTHKEY Error
    /**
     * "40100" shares only a prefix with "400"; equals against RESULTCODE_AUTHKEY_ERR will not
     * match it, so a check for either authkey error must name both constants.
     */
    public static final String RESULTCODE_AUTHKEY_ERR2 = "40100";
    /**
     * "500" lies inside the 300 to 599 range noted for RESULTCODE_HTTP_ERR, and KEY_UNREG_CODE
     * below holds the same "500".
     */
    public static final String RESULTCODE_RESPONSE_ERR = "500";
    public static final String RESULTCODE_HTTP_ERR  = "300";    //300~599: HTTP 응답 에러
    public static final String RESULTCODE_INTERNAL_ERR  = "600";    //내부에러

    /**
     * The MQTT values are short and int counts, 180 and 10, with no millisecond scaling like the
     * intervals above.
     */
    public static final short MQTT_KEEP_ALIVE_INTERVAL = 180;                                               // KeepAlive Interval
    public static final int MQTT_TIMEOUT = 10;                                                       // Timeout 값
    /**
     * Assigning the int MQTT_TIMEOUT to a short compiles only because it is a constant expression
     * whose value 10 fits in a short; raising MQTT_TIMEOUT above 32767 would make this line fail
     * to compile.
     */
    public static final short MQTT_KEEP_ALIVE_WAIT = MQTT_TIMEOUT;                                               // KeepAlive Wait Time

    //network communication
    public static final String NETWORK_CONTENT_CHARSET = "UTF-8";
    /**
     * The initial/reset update date ("0").
     */
    public static final String INITIAL_UPDATEDATE = "0";
    /**
     * "500" here is the same text as RESULTCODE_RESPONSE_ERR, and INITIAL_UPDATEDATE's "0" equals
     * KEY_UPNS_UPDATEDATE and BADGE_TYPE_RESET, so an equals check cannot tell these apart.
     */
    public static final String KEY_UNREG_CODE = "500";

    //broadcast key define
    // -----------------------------------------------------------------------------------------------
    // define differant name key for Android
    // -----------------------------------------------------------------------------------------------
    public static final String KEY_JSON = "JSON";                           // push register
    /**
     * Key names are case-sensitive text, so "APPID" here and "APP_ID" under KEY_APP_ID are
     * separate keys; a value stored under one is not found under the other.
     */
    public static final String KEY_APPID = "APPID";                         // push register
    public static final String KEY_APP_VER = "APP_VER";                     // push register

    public static final String KEY_CBSID = "CBSID";                         // push unregiseter
    public static final String KEY_PSID = "PSID";
    public static final String KEY_PSID_DELETED = "PSID_DELETED";
    /**
     * These three MQTT keys repeat their own constant name as the value, while most other keys
     * drop the KEY_ prefix.
     */
    public static final String KEY_MQTT_TIMEOUT = "KEY_MQTT_TIMEOUT";
    public static final String KEY_MQTT_KEEPALIVE_INTERVAL = "KEY_MQTT_KEEPALIVE_INTERVAL";
    public static final String KEY_MQTT_KEEPALIVE_WAITSECS = "KEY_MQTT_KEEPALIVE_WAITSECS";    // mqtt connection
    public static final String KEY_CNAME  = "CNAME";
    public static final String KEY_UPNSIP = "UPNSIP";                       // regist service an user
    /**
     * KEY_UPNSPORT's value is plain "PORT", distinct from KEY_PRE_UPNSPORT's "PRE_PORT" and
     * KEY_CONNECT_PORT's "CONNECT_PORT".
     */
    public static final String KEY_UPNSPORT = "PORT";

    /**
     * ACTION_SUBSCRIBE is a whole name, but each of the ten actions after it starts with a dot and
     * is written as a suffix.
     */
    public static final String ACTION_SUBSCRIBE     = "ACTION_SUBSCRIBE";
    public static final String ACTION_UPNS_MESSAGE_ARRIVED = ".UPNS_MESSAGE_ARRIVED";
    public static final String ACTION_GCM_MESSAGE_ARRIVED  = ".GCM_MESSAGE_ARRIVED";
    public static final String ACTION_LOCAL_MESSAGE_ARRIVED = ".LOCAL_MESSAGE_ARRIVED";
    public static final String ACTION_BASIC_MESSAGE_ARRIVED = ".BASIC_MESSAGE_ARRIVED";
    public static final String ACTION_FOREGROUND_STOP        = ".ACTION_FOREGROUND_STOP";
    public static final String ACTION_KEEPALIVE_PUSHSERVICE  = ".KEEPALIVE_PUSHSERVICE";
    public static final String ACTION_REALLOCATE_PUSHSERVICE = ".REALLOCATE_PUSHSERVICE";
    public static final String ACTION_START_PUSHSERVICE      = ".START_PUSHSERVICE";
    public static final String ACTION_STOP_PUSHSERVICE       = ".STOP_PUSHSERVICE";
    /**
     * ACTION_RECONNECT_PUSHSERVICE's value says RESTART, not RECONNECT; code matching the text
     * must use ".RESTART_PUSHSERVICE".
     */
    public static final String ACTION_RECONNECT_PUSHSERVICE  = ".RESTART_PUSHSERVICE";

    // UPNS Broadcast Action
    public static final String ACTION_RECEIVE_ACK  = "ACTION_RECEIVE_ACK";
    /**
     * The UPNS actions have no leading dot and their values reorder the words, e.g.
     * ACTION_KEEPALIVE_UPNSSERVICE holds "ACTION_UPNS_KEEPALIVE".
     */
    public static final String ACTION_KEEPALIVE_UPNSSERVICE = "ACTION_UPNS_KEEPALIVE";
    public static final String ACTION_REALLOCATE_SERVERINFO = "ACTION_REALLOCATE_SERVERINFO";
    public static final String ACTION_START_UPNSSERVICE = "ACTION_UPNS_START";
    public static final String ACTION_STOP_UPNSSERVICE = "ACTION_UPNS_STOP";
    public static final String ACTION_RECONNECT_UPNSSERVICE = "ACTION_UPNS_RECONNECT";
    public static final String KEY_RECEIVER_SERVER_URL = "RECEIVER_SERVER_URL";
    /**
     * Each custom URL key differs from its plain counterpart only by the CUSTOM_ prefix, e.g.
     * "CUSTOM_RECEIVER_SERVER_URL" against "RECEIVER_SERVER_URL", so the two are stored
     * separately.
     */
    public static final String KEY_CUSTOM_RECEIVER_SERVER_URL = "CUSTOM_RECEIVER_SERVER_URL";         // push register
    public static final String KEY_CUSTOM_LOG_SERVER_URL = "CUSTOM_LOG_SERVER_URL";         // push register
    public static final String KEY_CUSTOM_UPNS_SERVER_URL = "CUSTOM_UPNS_SERVER_URL";
    public static final String KEY_CUSTOM_UMPC_SERVER_URL   = "CUSTOM_UMPC_SERVER_URL";                     // UMPC 서버를 셋팅하기 위한 Key

    public static final String KEY_KEEPALIVE_PERIOD = "KEEPALIVE_PERIOD";
    public static final String KEY_RECONNECT_PERIOD = "RECONNECT_PERIOD";

    public static final String KEY_RECEIVER_SERVER_TIMEOUT = "KEY_RECEIVER_SERVER_TIMEOUT";
    public static final String KEY_CONNECT_IP = "CONNECT_IP";
    public static final String KEY_CONNECT_PORT = "CONNECT_PORT";

    /**
     * KEY_MPS, KEY_APS, KEY_GCM_ALERT and KEY_LOWERCASE_EXT are lowercase while the rest of this
     * group is uppercase; KEY_EXT and KEY_LOWERCASE_EXT give both cases of the same word, which
     * count as different keys.
     */
    public static final String KEY_MPS  = "mps";                        // messageID
    public static final String KEY_APS  = "aps";                        // upns messageID
    public static final String KEY_GCM_ALERT = "alert";                 // push message
    public static final String KEY_EXT  = "EXT";                        // ext_url
    public static final String KEY_LOWERCASE_EXT  = "ext";              // ext_url
    public static final String KEY_SENDER_CODE = "SENDERCODE";          // sender code
    public static final String KEY_SERVICE_CODE = "SERVICECODE";
    public static final String KEY_CALLBACK  = "CALLBACK";                        // messageID
    public static final String KEY_UPNSMESSAGEID  = "UPNSMESSAGEID";                        // messageID
    public static final String KEY_SEQNO  = "SEQNO";
    public static final String KEY_GROUP_SEQ  = "GROUPSEQ";                      // 그룹발송시에 GROUP SEQ 값
    public static final String KEY_SEND_DATE  = "SENDDATE";                      // 그룹발송시에 전송시작 시간
    public static final String KEY_RESERVED_DATE  = "RESERVEDATE";                      // 그룹발송시에 예약전송 시간
    public static final String KEY_AUTHKEY = "AUTHKEY";

    // -----------------------------------------------
    // BroadCast common Key
    // -----------------------------------------------
    public static final String KEY_RESULT_CODE  = "RESULT_CODE";                        // push register
    public static final String KEY_RESULT_MSG  = "RESULT_MSG";                          // push register

    // BroadCast send Key
    public static final String KEY_PUSH_KEY    = "KEY_PUSH_KEY";                        // app key
    /**
     * KEY_PUSH_TYPE holds "API_TYPE" while KEY_PUSHTYPE below holds "PUSH_TYPE"; the names differ
     * by one underscore but the values are unrelated.
     */
    public static final String KEY_PUSH_TYPE   = "API_TYPE";                            // API_TYPE 1.0
    public static final String KEY_ISREGISTER  = "ISREGISTER";                          // register/deregister
    public static final String KEY_PACKAGE_NAME= "PACKAGE_NAME";                        // package name
    public static final String KEY_BADGE_NO    = "BADGENO";                             // push -1, init 0
    public static final String KEY_SOUND_FILE  = "SOUNDFILE";
    public static final String KEY_MESSAGEID   = "MESSAGEID";                           // upns순번(from admin or from upns)
    public static final String KEY_MSGKEY      = "MSGKEY";                              // unique message key
    public static final String KEY_HEADER      = "HEADER";
    public static final String KEY_BODY        = "BODY";
    public static final String KEY_PUSHTYPE    = "PUSH_TYPE";
    public static final String KEY_OS_VER      = "OS_VER";                              // OS VERSION
    public static final String KEY_VERSION     = "VERSION";
    public static final String KEY_DEVICE_TYPE = "DEVICE_TYPE";                         // phone/tablet
    public static final String KEY_EDIT_PUSH_TYPE = "EDIT_PUSH_TYPE";                         // legacy 단말 구분을 위한 구분자
    public static final String KEY_DEVICE_ID   = "DEVICE_ID";                           // uniqueID
    public static final String KEY_DEVICE_MD   = "DEVICE_MD";                           // phone model & make
    public static final String KEY_MESSAGE   = "MESSAGE";                               // push message
    public static final String KEY_CONFIG_TYPE = "CONFIG_TYPE";
    public static final String KEY_MANIFEST_FILE = "KEY_MANIFEST_FILE";
    public static final String KEY_BROADCAST_FCM = "KEY_BROADCAST_FCM";
    public static final String KEY_PUBLIC = "PUBLIC";
    public static final String KEY_IS_PUBLIC_PUSH = "ISPUBLICPUSH";

    // 배지 처리 유형
    public static final String BADGE_TYPE_KEEP = "-1";
    /**
     * Badge modes are strings "-1", "0" and "1", which agree with the -1 and 0 noted at
     * KEY_BADGE_NO; "-1" and "1" differ only by the sign character.
     */
    public static final String BADGE_TYPE_RESET = "0";
    public static final String BADGE_TYPE_UPDATE = "1";

    // 앱 유형
    public static final String APP_TYPE_AGENT = "agent";
    /**
     * App type values are lowercase, so "Agent" or "AGENT" would not equal APP_TYPE_AGENT.
     */
    public static final String APP_TYPE_INAPP = "inapp";

    //KEY VALUE CODE
    public static final String KEY_UPNS_UPDATEDATE  = "0";                              // 0   : 초기/해제 시
    /**
     * KEY_UPNS_VERSION holds "VERSION", the same text as KEY_VERSION, so both constants address
     * one key.
     */
    public static final String KEY_UPNS_VERSION  = "VERSION";                           // 1   : 휴대폰 버전
    public static final String KEY_UPNS_SERVICE_PATH  = "SERVICE_PATH";                 //  ROOT
    public static final String KEY_UPNS_STOP  = "UPNS_STOP";
    public static final String KEY_UPNS_CONFIG  = "UPNS_CONFIG";
    public static final String KEY_UPNS_AUTHKEY  = "UPNS_AUTHKEY";                      //  UPNS AUTHKEY
    public static final String KEY_UPNS_PSID  = "UPNS_PSID";                            //  UPNS psid
    public static final String KEY_UPNS_APPALIVE_UPDATE  = "UPNS_APPALIVE_UPDATE";      //  UPNS appAlive Time
    /**
     * KEY_UMPC_TIMEOUT's value repeats UMPC, "UMPC_UMPC_TIMEOUT", and lookups must use that exact
     * text.
     */
    public static final String KEY_UMPC_CAMPAIN_IDS     = "UMPC_CAMPAIN_IDS";
    public static final String KEY_UMPC_TIMEOUT         = "UMPC_UMPC_TIMEOUT";
    public static final String KEY_UPNS_SEQNOS  = "KEY_UPNS_SEQNOS";                    // KEY_UPNS_SEQNOS
    public static final String KEY_UPNS_SERVER_URL      = "UPNS_SERVER_URL";

    /**
     * KEY_GCM_UPDATEDATE holds a real key name, "GCM_UPDATEDATE", whereas KEY_UPNS_UPDATEDATE
     * holds just "0".
     */
    public static final String KEY_GCM_UPDATEDATE  = "GCM_UPDATEDATE";                              // 0   : 초기/해제 시
    public static final String KEY_GCM_AUTHKEY      = "GCM_AUTHKEY";                      //  GCM AUTHKEY
    public static final String KEY_GCM_PSID         = "GCM_PSID";                            //  GCM psid
    public static final String KEY_GCM_APPALIVE_UPDATE  = "GCM_APPALIVE_UPDATE";      //  GCM appAlive Time
    public static final String KEY_FCM_SEQNOS  = "KEY_FCM_SEQNOS";                    // GCM_SEQNOS
    public static final String KEY_FCM_ARRAY_SEQNOS  = "KEY_FCM_ARRAY_SEQNOS";
    /**
     * KEY_GCM_SEQNO is lowercase "seqno" and so is a different key from KEY_SEQNO's "SEQNO".
     */
    public static final String KEY_GCM_SEQNO        = "seqno";
    public static final String KEY_STATUS_KIND  = "STATUS_KIND";          // message readiack or sentack kind of
    /**
     * Status codes "1" to "3" reuse the digits of the message type codes, so a value alone does
     * not show which set it belongs to; the key it was read from decides.
     */
    public static final String STATUS_SENDID_CONFIRM = "1";       // 코드1 : 전송 결과에 대한 수신확인 코드
    public static final String STATUS_SEND_CONFIRM   = "2";       // 코드2 : 전송 메시지에 대한 Send/Read 코드
    public static final String STATUS_READ_CONFIRM   = "3";       // 코드3 : 전송 메시지에 대한 Read/Read 코드

    //UPNDS 관련 KEY 정의
    public static final String KEY_ECN_TYPE = "enc";
    /**
     * KEY_ECN_TYPE's value is "enc", and KEY_MESSAGE_ENCRYPT's is lowercase "message_encrypt",
     * unlike the uppercase keys around them.
     */
    public static final String KEY_MSG_UNIQUE_KEY = "MESSAGEUNIQUEKEY";
    public static final String KEY_MESSAGE_ENCRYPT  = "message_encrypt";
    public static final String ENC_PBK = "PBK";                                                             // Public Biz Key (AES Random Key)
    public static final String ENC_PVK = "PVK";                                                             // Public Auth Key (Fixed AES Key)

    //PSID 정보 관리
    public static final String PUSH_CONFIG_FILE_NAME = ".PUSH_CONFIG_40";
    /**
     * All four file names begin with a dot, and ".PUSH_CONFIG" is a prefix of both
     * ".PUSH_CONFIG_40" and ".PUSH_CONFIG_NORMAL", so matching by startsWith instead of equals
     * would catch all three.
     */
    public static final String PUSH_CONFIG_FILE_NAME_OLD = ".PUSH_CONFIG";
    public static final String PUSH_USER_CONFIG_FILE_NAME = ".USER_PUSH_CONFIG";
    public static final String PUSH_CONFIG_NORMAL_NAME = ".PUSH_CONFIG_NORMAL";
    public static final String PACKAGE_NAME_REPLACE = "PACKAGE_NAME_REPLACE";

    // ACTION 관련
    public static final String KEY_ACTION = "ACTION";
    /**
     * The permission value starts with a dot, a suffix like the dotted action names.
     */
    public static final String PERMISSION_PUSHSERVICE = ".permission.MPUSH_PERMISSION";
    public static final String KEY_STB_ID = "STB_ID";
    public static final String VALUE_ACTION_SENDMSG = "SENDMSG";

    // Receiver -> Service
    public static final String KEY_ALARM = "ALARM";
    public static final String KEY_TYPE = "TYPE";
    public static final String KEY_APP_ID = "APP_ID";

    /**
     * KEY_SERVICE_STOP's "SERVICE_STOP" is distinct from KEY_UPNS_STOP's "UPNS_STOP".
     */
    public static final String KEY_SERVICE_STOP = "SERVICE_STOP";                                         // regist/unregist from service

    // 처리 상태 문자열
    public static final String STR_SUCCESS = "SUCCESS";
    /**
     * STR_SUCCESS equals KEY_SUCCESS below, both "SUCCESS".
     */
    public static final String STR_PROCESSING = "PROCESSING";
    public static final String STR_FAIL = "FAIL";

    // GCM 타입 정보
    public static final String STR_ALL_PUSH_TYPE = "ALL";
    /**
     * STR_FCM_PUSH_TYPE's "FCM" is also PUSH_LIBRARY_RELEASE_TYPE's value, so the release type
     * matches the FCM push type by equals.
     */
    public static final String STR_GCM_PUSH_TYPE = "GCM";
    public static final String STR_LOCAL_PUSH_TYPE = "LOCAL";
    public static final String STR_UPNC_PUSH_TYPE = "UPNC";
    public static final String STR_UPNS_PUSH_TYPE = "UPNS";
    public static final String STR_FCM_PUSH_TYPE = "FCM";

    // 브로드 캐스트 Receiver & Service 사용 정보
    public static final String GCM_PUSH_SERVICE_SCHEME = "gcmpushservice://";
    /**
     * Both schemes end with "://", so a host or path appended directly forms a URI string.
     */
    public static final String UPNS_PUSH_SERVICE_SCHEME = "upnspushservice://";

    // Noti 처리시 Local 하게 처리하는 정보
    public static final String KEY_DUMY = "KEY_DUMY";
    /**
     * KEY_DUMY keeps its name as the value while KEY_USE_DUMY holds "USE_DUMY".
     */
    public static final String KEY_USE_DUMY = "USE_DUMY";
    public static final String KEY_IS_SECURITY = "KEY_IS_SECURITY";

    public static final String KEY_JSON_DATA = "JSON_DATA";

    public static final String KEY_TITLE = "TITLE";

    // Key for GCM or UPNS encrypt publicKey
    public static final String KEY_ENCRYPT_VERSION          = "ENCRYPT_VERSION";

    // Key for Database
    public static final String KEY_DB_IN                    = "DB_IN";

    public static final String KEY_UMPC_SERVER_URL          = "UMPC_SERVER_URL";
    public static final String KEY_VERSION_INSTALL  = "INSTALL_VERSION";    // 1   : 설치 버전
    /**
     * Install and update versions use separate keys, "INSTALL_VERSION" and "UPDATE_VERSION", both
     * distinct from KEY_VERSION.
     */
    public static final String KEY_VERSION_UPDATE   = "UPDATE_VERSION";     // 1   : 업데이트 버전

    public static final String PUSH_CONFIG_INFO         = "push_config_info";
    public static final String GROUP_INFO               = "group_info";
    public static final String READ_MSG_INFO            = "read_msg_info";
    public static final String RECEIVE_MSG_INFO         = "receive_msg_info";
    public static final String SEND_MSG_INFO            = "send_msg_info";
    public static final String BADGE_INFO               = "badge_info";
    public static final String REGIST_PUSH_INFO         = "regist_push_info";
    /**
     * These values are lowercase with underscores; IS_REGISTERED_INFO's value,
     * "upns_checkon_info", does not echo its field name.
     */
    public static final String IS_REGISTERED_INFO       = "upns_checkon_info";
    public static final String APP_ALIVE_INFO           = "app_alive_info";


    //Push Configuration
    public static final String PASS_SSL                 = "PASS_SSL";
    /**
     * KEY_KEEPALIVE_INTERVAL's "KEEPALIVE_INTERVAL" and KEY_KEEPALIVE_PERIOD's "KEEPALIVE_PERIOD"
     * are separate keys from KEY_MQTT_KEEPALIVE_INTERVAL.
     */
    public static final String KEY_KEEPALIVE_INTERVAL   = "KEEPALIVE_INTERVAL";

    /**
     * The app and project keys use hyphens, "app-id" and "project-id", unlike every other key
     * here.
     */
    public static final String KEY_APP_CODE = "app-id";
    public static final String KEY_PROJECT_CODE = "project-id";
    /**
     * The update intervals exist twice: as ints 1 and 2 and as strings "1" and "2"; converting
     * between them needs parsing or String.valueOf.
     */
    public static final int INITIAL_INTERVAL_UPDATEDAY = 1;
    public static final int INITIAL_INTERVAL_UPDATETWODAY = 2;
    public static final String KEY_PSID_UPDATE_INTERVALDAY = "1";       // 1/1
    public static final String KEY_PSID_UPDATE_INTERVALTWODAY = "2";    // 1/2

    /**
     * KEY_LASTCONN_INTERVAL's value carries a CBS_ prefix and a longer word,
     * "CBS_LASTCONNECTION_INTERVAL".
     */
    public static final String KEY_LASTCONN_INTERVAL            = "CBS_LASTCONNECTION_INTERVAL";
    public static final String KEY_RESTART_INTERVAL             = "RESTART_INTERVAL";
    public static final String KEY_LOG_SERVER_URL               = "LOG_SERVER_URL";
    public static final String KEY_RECEIVE_CONFIRM_TYPE         = "KEY_RECEIVE_CONFIRM_TYPE";
    public static final String KEY_USE_CHANNEL                  = "KEY_USE_CHANNEL";
    public static final String KEY_REFRESH_TOKEN_REGIST         = "KEY_REFRESH_TOKEN_REGIST";

    // AppAlive 관련 값
    public static final String APP_STATUS_START = "START";
    public static final String APP_STATUS_ACTIVE = "ACTIVE";
    public static final String APP_STATUS_BACKGROUND = "BACKGROUND";


    public static final String KEY_PNSID                        = "PNSID";
    public static final String KEY_PRE_UPNSIP                   = "PRE_UPNSIP";
    public static final String KEY_PRE_UPNSPORT                 = "PRE_PORT";
    public static final String KEY_PRIORITY                     = "PRIORITY";
    public static final String KEY_CUID                         = "CUID";
    public static final String KEY_CUID_LIST                    = "CUID_LIST";

    public static final String KEY_ORIGINAL_PAYLOAD_BYTES       = "ORIGINAL_PAYLOAD_BYTES";
    public static final String KEY_ORIGINAL_PAYLOAD_STRING      = "ORIGINAL_PAYLOAD_STRING";

    /**
     * The value "LOCAL_BROADCAST" is spelled differently from the field name KEY_LOCAL_BRAOADCAST;
     * code refers to the field, receivers see the value.
     */
    public static final String KEY_LOCAL_BRAOADCAST             = "LOCAL_BROADCAST";     // GCM, LCL만 해당
    public static final String KEY_SERVICE_NAME                 = "SERVICE_NAME";

    public static final String KEY_SUCCESS = "SUCCESS";

    public static final String KEY_RESULT = "RESULT";
    public static final String KEY_RESULT_BODY = "RESULT_BODY";

    // 푸시 서비스 등록 상태
    public static class PushRegistStatus {
        /**
         * Values are not in declaration order: 0 is ALREADY_REGISTERED, 1 REGISTER_RUNNING and 2
         * NOT_REGISTERED, so compare against the names rather than assume a sequence.
         */
        public static final int ALREADY_REGISTERED = 0;
        public static final int NOT_REGISTERED = 2;
        public static final int REGISTER_RUNNING = 1;
    }
}
