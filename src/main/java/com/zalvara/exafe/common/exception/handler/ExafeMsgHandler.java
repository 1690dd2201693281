/*
 * Looks up localized error text by numeric code from a properties asset, and can fill
 * MessageFormat placeholders in it. getErrorMessage reloads the file through loadErrorProperties
 * on every call. getErrorInfo pairs the code with its text in an IdLabel.
 */
package com.zalvara.exafe.common.exception.handler;

import app.data.idlabel.IdLabel;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.Keep;

import com.zalvara.exafe.common.log.LogManager;
import com.zalvara.exafe.enc.util.SecurityUtil;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Properties;

public class ExafeMsgHandler {

    /**
     * The overloads wrap one to three arguments into an array for the array version.
     */
    public static String formatErrorMessage(int errCode, Object obj){
        return formatErrorMessage(errCode, new Object[]{obj});
    }

    public static String formatErrorMessage(int errCode, Object obj1, Object obj2){
        return formatErrorMessage(errCode, new Object[]{obj1, obj2});
    }

    public static String formatErrorMessage(int errCode, Object obj1, Object obj2, Object obj3){
        return formatErrorMessage(errCode, new Object[]{obj1, obj2, obj3});
    }

    /**
     * MessageFormat replaces {0}, {1} and so on by position; a text "Key {0} not found" with arg
     * "abc" yields "Key abc not found".
     */
    public static String formatErrorMessage(int errCode, Object[] objs){

		String message = getErrorMessage(errCode);

		MessageFormat formatter = new MessageFormat(message);

		return formatter.format(objs);
	}

    public static Properties loadErrorProperties() {

        Context context = SecurityUtil.getAppContext();
        AssetManager assetManager = context.getResources().getAssets();

        Locale currentLocale = Locale.getDefault();

        InputStream inputStream = null;
        Properties props = null;

        try {
            // Matches on the locale's string form: "ko_KR" selects the Korean file, while "en_US"
            // or "fr_FR" fall back to English.
            if (currentLocale.toString().contains("KR") || currentLocale.toString().contains("kr") || currentLocale.toString().contains("ko")) {
                inputStream = assetManager.open("properties/error_ko_KR.properties");
            } else {
                inputStream = assetManager.open("properties/error_en_US.properties");
            }

            props = new Properties();
            props.load(inputStream);
        } catch (IOException e) {
            LogManager.printStackTrace(e);
        }

        return props;
    }

	@Keep
	public static IdLabel getErrorInfo(int errorCode) {

		String errorMessage = getErrorMessage(errorCode);

		return new IdLabel(errorCode, errorMessage);
	}

	@Keep
    public static String getErrorMessage(int errCode){

        Properties properties = loadErrorProperties();

        // Properties.getProperty returns null when the file has no entry for the code.
        return properties.getProperty(String.valueOf(errCode));
    }
}
