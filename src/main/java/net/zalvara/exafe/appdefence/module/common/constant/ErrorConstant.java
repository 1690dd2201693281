/*
 * Error codes as plain int constants whose values match their names, grouped by thousands from
 * 1001 to 5005. APPDEFENCE_ING holds 5001, and the ERROR_5002 to ERROR_5005 codes follow it.
 */
package net.zalvara.exafe.appdefence.module.common.constant;

import androidx.annotation.Keep;

public class ErrorConstant {
    @Keep
    public static final int APPDEFENCE_ING = 5001;
    public static final int ERROR_1001 = 1001;
    public static final int ERROR_1002 = 1002;
    public static final int ERROR_1003 = 1003;
    public static final int ERROR_1004 = 1004;
    public static final int ERROR_1005 = 1005;
    public static final int ERROR_1006 = 1006;
    public static final int ERROR_1007 = 1007;
    public static final int ERROR_1008 = 1008;
    public static final int ERROR_1009 = 1009;
    public static final int ERROR_1101 = 1101;
    public static final int ERROR_1102 = 1102;
    public static final int ERROR_1103 = 1103;
    public static final int ERROR_1104 = 1104;
    public static final int ERROR_1105 = 1105;
    public static final int ERROR_1106 = 1106;
    public static final int ERROR_1107 = 1107;
    public static final int ERROR_1201 = 1201;
    public static final int ERROR_1202 = 1202;
    public static final int ERROR_1203 = 1203;
    public static final int ERROR_1204 = 1204;
    public static final int ERROR_1301 = 1301;
    public static final int ERROR_1302 = 1302;
    public static final int ERROR_2001 = 2001;
    public static final int ERROR_2002 = 2002;
    public static final int ERROR_2003 = 2003;
    public static final int ERROR_2004 = 2004;
    public static final int ERROR_2008 = 2008;
    public static final int ERROR_3001 = 3001;
    public static final int ERROR_3002 = 3002;
    public static final int ERROR_3003 = 3003;
    public static final int ERROR_3004 = 3004;
    public static final int ERROR_3005 = 3005;
    public static final int ERROR_3006 = 3006;
    public static final int ERROR_5002 = 5002;
    public static final int ERROR_5003 = 5003;
    public static final int ERROR_5004 = 5004;
    public static final int ERROR_5005 = 5005;
}
