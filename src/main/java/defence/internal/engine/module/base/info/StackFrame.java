package defence.internal.engine.module.base.info;

/**
 * The module the integrity server names in its last answer: the one to check, and the one to
 * download.
 */
public class StackFrame {
    /**
     * Each field is "" until an answer names a module. The fields are shared static state.
     */
    public static String fileName = "";
    public static String moduleNo = "";
    public static String type = "";
    public static String downloadFileName = "";
    public static String downloadModuleNo = "";
    public static String downloadType = "";
    public static String downloadUrl = "";
}
