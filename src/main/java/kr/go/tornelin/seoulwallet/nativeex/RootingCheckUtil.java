/*
 * Detects a rooted device with three separate checks that share no state: build tags containing
 * "test-keys", su-related files at fixed paths, and output from running "which su". isDeviceRooted
 * returns true when any of them reports a hit. Because it combines them with a short-circuiting
 * OR, later checks are skipped after the first hit, so the external process is started only when
 * the first two checks find nothing.
 */
package kr.go.tornelin.seoulwallet.nativeex;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import m.client.android.library.core.utils.PLog;

/**
 * 메소드 설명  : 루팅 체크
 */
public class RootingCheckUtil {
    public static final String TAG = "RootingCheckUtil";

    /**
     * 메소드 설명  : 루팅 체크 1
     */
    public static boolean hasTestKeys(){
        PLog.i(TAG, "checkRootMethod1()");
        boolean isRooted = false;
        String buildTags = android.os.Build.TAGS;
        // Release builds are normally tagged "release-keys"; "test-keys" marks a build signed with
        // test keys. Null tags count as not rooted.
        if (buildTags != null && buildTags.contains("test-keys")) {
            isRooted = true;
        }

        PLog.d(TAG, "isRooted = "+isRooted);
        return isRooted;
    }

    /**
     * 메소드 설명  : 루팅 체크 2
     */
    public static boolean hasSuBinaryFile(){
        PLog.i(TAG, "checkRootMethod2()");
        boolean isRooted = false;
        String[] paths = { "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su",
                "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
        // The loop does not stop at the first hit; any single existing path marks the device as
        // rooted.
        for (String path : paths) {
            if (new File(path).exists()) {
                isRooted = true;
            }
        }

        PLog.d(TAG, "isRooted = "+isRooted);
        return isRooted;
    }

    /**
     * 메소드 설명  : 루팅 체크 3
     */
    public static boolean hasSuInPath(){
        PLog.i(TAG, "checkRootMethod3()");
        boolean isRooted = false;
        Process process = null;
        try {
            // Any output line, such as the path of a found su, counts as rooted. If the which
            // binary is absent, exec throws IOException, which is caught, and the result stays
            // false.
            process = Runtime.getRuntime().exec(new String[] { "/system/xbin/which", "su" });
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            if (in.readLine() != null){
                isRooted = true;
            }
        }
        catch (RuntimeException e){
            PLog.w(TAG, "예외 발생");
        }
        catch (IOException e){
            PLog.w(TAG, "예외 발생");
        }
        finally {
            if (process != null){
                // Runs whether or not reading succeeded, so the child process is always released.
                process.destroy();
            }
        }

        PLog.d(TAG, "isRooted = "+isRooted);
        return isRooted;
    }

    /***
     * 메소드 설명  : 루팅 체크
     */
    public static boolean isDeviceRooted() {
        PLog.i(TAG, "isDeviceRooted()");
        boolean isRooted = false;
        if(hasTestKeys() || hasSuBinaryFile() || hasSuInPath()){
            isRooted = true;
        }

        PLog.d(TAG, "isRooted = "+isRooted);
        return isRooted;
    }
}
