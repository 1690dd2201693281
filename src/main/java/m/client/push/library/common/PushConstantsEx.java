/*
 * Defines dotted action-name suffixes for push operations in three sets: COMPLETE_BUNDLE without a
 * channel prefix, UPNS_BUNDLE mostly with .UPNS_ and GCM_BUNDLE with .GCM_. Fields inside the
 * interfaces are implicitly public static final constants. One field name gives a different string
 * per set, e.g. REG_USER is .REG_USER, .UPNS_REG_USER and .GCM_REG_USER.
 */
package m.client.push.library.common;

public class PushConstantsEx {
    public static final String KEY_BUNDLE = "BUNDLE";

    /**
     * ACTION_UPNS, ACTION_GCM and ACTION_COMPLETED start with a dot, like every action value in
     * this class.
     */
    public static final String ACTION_UPNS = ".ACTION_UPNS";
    public static final String ACTION_GCM  = ".ACTION_GCM";
	public static final String ACTION_COMPLETED = ".ACTION_COMPLETED";

    // 성공 COMPLETED 를 받어오기 위해 사용한다.
    public interface COMPLETE_BUNDLE
	{
        // completed bundle
        String GET_REGISTERED = ".GET_REGISTERED";
        /**
         * COMPLETE_BUNDLE alone has NETWORK_CHECK, and it has no APPALIVE, unlike the UPNS and GCM
         * sets.
         */
        String INITBADGENO = ".INITBADGENO";
        String IS_REGISTERED_SERVICE = ".IS_REGISTERED_SERVICE";
        String NETWORK_CHECK = ".NETWORK_CHECK";
        String READ_CONFIRM = ".READ_CONFIRM";
        String RECEIVE_CONFIRM = ".RECEIVE_CONFIRM";
        String REG_GROUP = ".REG_GROUP";
        String REG_PUSHSERVICE = ".REG_PUSHSERVICE";
        String REG_USER = ".REG_USER";
        String UNREG_USER = ".UNREG_USER";
        String REG_SERVICE_AND_USER = ".REG_SERVICE_AND_USER";
        String REG_SERVICE_AND_USER_FOR_CHANGE = ".REG_SERVICE_AND_USER_FOR_CHANGE";
        String SEND_MESSAGE = ".SEND_MESSAGE";
        String UNREG_GROUP = ".UNREG_GROUP";
        String UNREG_PUSHSERVICE = ".UNREG_PUSHSERVICE";
        String UPDATE_PUSHSERVICE_DATE = ".UPDATE_PUSHSERVICE_DATE";
    }

    /**
     *  UPNS Function define!
     */
    public interface UPNS_BUNDLE
	{
        // upns completed bundle
        String ALARM_ON = ".ALARM_ON";
        /**
         * UPNS_BUNDLE holds ALARM_ON, SUBSCRIBE and UNREG_PUSHSERVICE_FOR_CHANGE, which GCM_BUNDLE
         * lacks; ALARM_ON is its only value without the .UPNS_ prefix.
         */
        String APPALIVE = ".UPNS_APPALIVE";
        String GET_REGISTERED = ".UPNS_GET_REGISTERED";
        String INITBADGENO = ".UPNS_INITBADGENO";
        String IS_REGISTERED_SERVICE = ".UPNS_IS_REGISTERED_SERVICE";
        String READ_CONFIRM = ".UPNS_READ_CONFIRM";
        String RECEIVE_CONFIRM = ".UPNS_RECEIVE_CONFIRM";
        String REG_GROUP = ".UPNS_REG_GROUP";
        String REG_PUSHSERVICE = ".UPNS_REG_PUSHSERVICE";
        String REG_USER = ".UPNS_REG_USER";
        String REG_SERVICE_AND_USER = ".UPNS_REG_SERVICE_AND_USER";
        String REG_SERVICE_AND_USER_FOR_CHANGE = ".UPNS_REG_SERVICE_AND_USER_FOR_CHANGE";
        String SEND_MESSAGE = ".UPNS_SEND_MESSAGE";
        String SUBSCRIBE = ".UPNS_SUBSCRIBE";
        String UNREG_GROUP = ".UPNS_UNREG_GROUP";
        String UNREG_PUSHSERVICE = ".UPNS_UNREG_PUSHSERVICE";
        String UNREG_PUSHSERVICE_FOR_CHANGE = ".UPNS_UNREG_PUSHSERVICE_FOR_CHANGE";
        String UNREG_USER = ".UPNS_UNREG_USER";
        String UPDATE_PUSHSERVICE_DATE = ".UPNS_UPDATE_PUSHSERVICE_DATE";
    }

    /**
     *  GCM Function definine!
     */
    public interface GCM_BUNDLE
	{
        // correspond to UPNS_Bundle action
        String APPALIVE = ".GCM_APPALIVE";
        /**
         * Every value here carries .GCM_, so mapping a UPNS name to its GCM twin finds nothing for
         * ALARM_ON, SUBSCRIBE or UNREG_PUSHSERVICE_FOR_CHANGE.
         */
        String GET_REGISTERED = ".GCM_GET_REGISTERED";
        String INITBADGENO = ".GCM_INITBADGENO";
        String IS_REGISTERED_SERVICE = ".GCM_IS_REGISTERED_SERVICE";
        String READ_CONFIRM = ".GCM_READ_CONFIRM";
        String RECEIVE_CONFIRM = ".GCM_RECEIVE_CONFIRM";
        String REG_GROUP = ".GCM_REG_GROUP";
        String REG_PUSHSERVICE = ".GCM_REG_PUSHSERVICE";
        String REG_USER = ".GCM_REG_USER";
        String REG_SERVICE_AND_USER = ".GCM_REG_SERVICE_AND_USER";
        String REG_SERVICE_AND_USER_FOR_CHANGE = ".GCM_REG_SERVICE_AND_USER_FOR_CHANGE";
        String SEND_MESSAGE = ".GCM_SEND_MESSAGE";
        String UNREG_GROUP = ".GCM_UNREG_GROUP";
        String UNREG_PUSHSERVICE = ".GCM_UNREG_PUSHSERVICE";
        String UNREG_USER = ".GCM_UNREG_USER";
        String UPDATE_PUSHSERVICE_DATE = ".GCM_UPDATE_PUSHSERVICE_DATE";
    }

    // Doze 모드용 더미 값
    public static final String DOZE_DUMMY_STRING = ".DOZE_DUMMY_STRING";
    /**
     * DOZE_DUMMY_ID is the int 0, while DOZE_DUMMY_STRING is a dotted suffix like the actions
     * above.
     */
    public static final int DOZE_DUMMY_ID = 0;

}
