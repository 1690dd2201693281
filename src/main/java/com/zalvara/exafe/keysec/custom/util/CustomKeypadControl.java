/*
 * Keeps keypad input in static byte buffers shared by every instance, with each byte XORed with a
 * random mask byte at its index, and turns that input into plain, hashed or E2E-encrypted text.
 * Input enters through appendKey or appendByte, which advance the static length. copyTo strips the
 * mask according to the scrambled and sealed flags and copies length bytes into a target's
 * keyData, which the text and encryption methods read. clearBuffers zeroes the buffers and draws a
 * fresh mask, and getInstance lazily creates the shared instance.
 */
package com.zalvara.exafe.keysec.custom.util;

import app.crypto2.CryptoUtil2;

import android.content.Context;

import androidx.annotation.Keep;

import java.security.SecureRandom;

import com.zalvara.exafe.common.exception.ExafeException;
import com.zalvara.exafe.common.log.LogManager;
import com.zalvara.exafe.e2e.api.E2EApiManager;
import com.zalvara.exafe.enc.common.license.LicenseManager;

public class CustomKeypadControl
{
    public static boolean logOutEnabled = true;

    public static void logDebug(String text)
    {
        LogManager.debug("zalvaraCustomKeypadControl]" + text);
    }

    /**
     * Holds the masked input bytes in 256 slots; appending when length is 256 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static byte[] keyBuffer = new byte[256];
    /**
     * Holds a masked copy written only by appendKey; removeLastKey and restoreBuffer copy it back
     * into keyBuffer.
     */
    public static byte[] backupBuffer = new byte[256];
    public static byte[] maskBytes = new byte[256];

    private static final SecureRandom maskRandom = new SecureRandom();


    public static CustomKeypadControl instance;

    public byte[] keyData;
    /**
     * Holds the encrypted result stored by the parent keypad's OK handler; it is set to null when
     * E2E encryption fails.
     */
    public byte[] outputData = null;

    public boolean enabled = true;

    public int cursor = 0;
    public int pending = 0;
    /**
     * Counts the stored bytes and is shared by all instances; the parent keypad uses it for length
     * checks and result callbacks.
     */
    public static int length = 0;

    public static String lastKeyText;

    // 기본 입력형태
    @Keep
    public static int mKeysecType = 1;

    public static void clearBuffers() {
        for(int i = 0; i < 256; i++) {
            keyBuffer[i] = 0;
            backupBuffer[i] = 0;
        }
        length = 0;
        // The old masked bytes are zeroed before the old mask is dropped, so nothing is left that
        // needs it.
        resetMask();
    }

    // 복원
    public static void restoreBuffer(){
        // Copies length + 1 bytes, which is one slot past the stored input.
        System.arraycopy(backupBuffer, 0, keyBuffer, 0, length + 1);
    }

    public CustomKeypadControl()
    {
    }

    /**
     * @param scrambled
     *            the scrambled to set
     */
    public static void setScrambled(boolean scrambled)
    {
        CustomKeypadControl.scrambled = scrambled;
    }

    public static boolean isSealed()
    {
        return sealed;
    }

    public static void setSealed(boolean sealed)
    {
        CustomKeypadControl.sealed = sealed;
    }

    public void copyTo(CustomKeypadControl d)
    {
        if (!scrambled)
        {
            unmask();
        }
        d.keyData = new byte[length];
        System.arraycopy(keyBuffer, 0, d.keyData, 0, length);
        // With inputComplete set, the copy is final: the buffers are zeroed and a new mask is
        // drawn.
        if (inputComplete) {
            clearBuffers();
        }
    }

    // 마스크를 XOR 하여 키 버퍼를 복원한다.
    private void unmask()
    {
        // When not sealed, the first call sets scrambled to true so later calls return early. When
        // sealed, every call XORs and leaves scrambled alone, so repeated calls switch the buffer
        // between masked and plain. A byte 0x31 stored as 0x31^m gives back 0x31 when XORed with m
        // again.
        if (!isSealed())
        {
            if (scrambled)
            {
                return;
            }
            scrambled = true;
        }
        for (int i = 0; i < length; i++)
        {
            keyBuffer[i] ^= maskBytes[i];
        }
    }


    public void appendKey(String data)
    {
        // Only the first byte of the string's default-charset encoding is kept; an empty string
        // throws ArrayIndexOutOfBoundsException.
        byte[] keyLast = data.getBytes();

        // 원본 데이터를 키 버퍼에 XOR(^) 처리하여 저장
        keyBuffer[length] = (byte) (keyLast[0] ^ maskBytes[length]);

        // 원본 데이터를 백업 버퍼에 저장
        backupBuffer[length] = (byte) (keyLast[0] ^ maskBytes[length]);
        // Refreshes slots 0 to length of keyBuffer from backupBuffer, so the two buffers agree
        // after each append.
        System.arraycopy(backupBuffer, 0, keyBuffer, 0, length + 1);
        ++length;
    }

    public void appendByte(byte[] data)
    {
        // Unlike appendKey, this writes no backup copy, so a later removeLastKey or restoreBuffer
        // overwrites this slot from backupBuffer.
        keyBuffer[length] = (byte) (data[0] ^ maskBytes[length]);
        ++length;
    }

    public void removeLastKey()
    {
        int count = length;
        if (count > 0)
        {
            // Removing the last byte clears both buffers and draws a new mask.
            if (--length == 0) {
                clearBuffers();
            } else {
                // count is the length before removal, so the copy also rewrites the dropped slot,
                // which now lies beyond length and is ignored.
                System.arraycopy(backupBuffer, 0, keyBuffer, 0, count);
            }
        }
    }

    @Keep
    public String encryptE2eKeyboard(Context context){
        String retMsg = "";

        if (keyData != null)
        {
            lastKeyText = new String(keyData);
            try {
                // An ExafeException is only printed and leaves the result empty; null keyData also
                // gives an empty string.
                retMsg = new String(E2EApiManager.e2eEncrypt(context, lastKeyText.getBytes()));
            } catch (ExafeException e) {
                e.printStackTrace();
            }
        }
        return retMsg;
    }

    /**
     * PKI 혹은 ENC 키패드
     */
    @Keep
    public String encryptHashKeybaord(Context context){
        // 라이센스가 유효한지 검사한다.
        if (!LicenseManager.getCheckLicense()) {
            return "";
        }

        // ---------------------------------------------------------------------
        if (instance == null)
        {
            instance = new CustomKeypadControl();
        }
        // Copies the singleton into itself, which unmasks the buffer and fills its keyData; if
        // inputComplete is set, the buffers are then cleared.
        CustomKeypadControl.instance.copyTo(CustomKeypadControl.instance);
        if (CustomKeypadControl.instance.keyData.length != 0){
            // Hashes only when both the keypad type and the license encryption mode are 2 or more;
            // otherwise the plain text is returned.
            if ( mKeysecType >= 2
                    && LicenseManager.getEncMode() >= 2) {

                // Exafe APICall Encrpt
                lastKeyText = encryptKeyText(context);
            } else{
                // 평문을 그대로 넘겨준다.
                lastKeyText = new String(CustomKeypadControl.instance.keyData);
            }
        }else{
            lastKeyText = "";
        }

        return lastKeyText;
    }

    /**
     * Reads the keyData of the object it is called on, which copyTo filled only when that object
     * is the singleton.
     */
    private String encryptKeyText(Context context){

        lastKeyText = new String(keyData);
        String encrypt = CryptoUtil2.hashString(context, lastKeyText);

        return new String(encrypt);
    }

    public String getKeyText()
    {
        if (CustomKeypadControl.instance == null)
        {
            CustomKeypadControl.instance = new CustomKeypadControl();
        }
        // Uses the same copy-to-self step as encryptHashKeybaord and returns the unmasked input
        // unchanged.
        CustomKeypadControl.instance.copyTo(CustomKeypadControl.instance);
        lastKeyText = new String(CustomKeypadControl.instance.keyData);
        return lastKeyText;
    }

    public static void selfTest(String[] args)
    {
        CustomKeypadControl instance = CustomKeypadControl.getInstance();
        CustomKeypadControl idata = new CustomKeypadControl();
        instance.appendByte("1".getBytes());
        instance.appendByte("2".getBytes());
        instance.appendByte("3".getBytes());
        instance.removeLastKey();
        instance.removeLastKey();
        instance.appendByte("b".getBytes());
        instance.appendByte("c".getBytes());

        // With inputComplete at its default of true, the first copyTo clears the buffers, so the
        // second prints an empty string.
        instance.copyTo(idata);
        System.out.println("PLAIN 1=[" + new String(idata.keyData) + "]");

        instance.copyTo(idata);
        System.out.println("PLAIN 2=[" + new String(idata.keyData) + "]");


        CustomKeypadControl.setSealed(true);
    }

    @Keep
    public static CustomKeypadControl getInstance()
    {
        if (instance == null)
        {
            instance = new CustomKeypadControl();
            // The mask is drawn only when the singleton is first created.
            resetMask();
        }
        return instance;
    }

    public static void resetMask()
    {
        // 마스크 바이트를 초기화합니다.
        byte[] mask = new byte[keyBuffer.length];
        // The mask is as long as keyBuffer, so every slot has its own mask byte.
        maskRandom.nextBytes(mask);
        maskBytes = mask;
    }

    public static void clearLastKey()
    {
        lastKeyText = null;
    }

    /**
     * scrambled is set once copyTo has unmasked, sealed is set while keys are being typed, and
     * inputComplete is set after a length-valid OK, which makes copyTo clear the buffers.
     */
    public static boolean scrambled;
    public static boolean inputComplete = true;
    public static boolean sealed;

    /**
     * 메모리화된 키 버퍼 내의 값들을 제로화하는 명령어
     */
    @Keep
    public void erase()
    {
        // Zeroes keyData in place and leaves keyBuffer, backupBuffer and outputData as they are.
        if (keyData != null)
        {
            for (int i = 0; i < keyData.length; i++)
            {
                keyData[i] = 0;
            }
        }
    }

    public byte[] getOutputData() {
        return outputData;
    }

    public void setOutputData(byte[] data) {
        this.outputData = data;
    }

    public boolean isLogOutEnabled()
    {
        return logOutEnabled;
    }

    /**
     * 커스텀 키패드 로그를 출력할 때 사용하는 함수.
     * 사용예: setLogOut(true);
     */
    @Keep
    public void setLogOut(boolean enabled) {
        logOutEnabled = enabled;
    }

    @Deprecated
    @Keep
    public String getKeyPadValueResult(Context context){
        // Gives the same result as encryptE2eKeyboard.
        return encryptE2eKeyboard(context);
    }


    @Deprecated
    @Keep
    public String getKeyPadMessage(Context context) {

        // encryptHashKeybaord 로 위임 합니다.
        return encryptHashKeybaord(context);
    }

    public String getBufferText(){
        // Converts all 256 stored bytes, trailing zeros included, and they are still masked unless
        // copyTo has unmasked them.
        lastKeyText = new String(keyBuffer);
        return lastKeyText;
    }

}
