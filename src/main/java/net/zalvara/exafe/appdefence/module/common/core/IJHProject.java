/*
 * Contract the module uses for key-based string formatting and for parsing date-time strings.
 */
package net.zalvara.exafe.appdefence.module.common.core;

import androidx.annotation.Keep;

import java.util.Date;

@Keep
public interface IJHProject {
    String format(String key, Object... args);
    Date parseFromDateTimeFormat(String dateTimeString) throws Exception;
}
