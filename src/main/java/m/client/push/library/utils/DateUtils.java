package m.client.push.library.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import android.text.TextUtils;

public class DateUtils {

    /**
     * Current time as yyyyMMddHHmmss, e.g. 20250411093000.
     */
    public String getCurrentTime() {
        // Locale.US keeps the digits ASCII on any device locale. The time uses the default time
        // zone.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Calendar.getInstance().getTime());
    }

    /**
     * The date the given number of days from today (negative: in the past), in the given format;
     * an empty format gives yyyyMMdd.
     */
    public String getDate(int days, String format) {
        Calendar calendar = Calendar.getInstance();
        // Calendar rolls over months and years, so 31 January plus one day gives 1 February.
        calendar.add(Calendar.DATE, days);
        return new SimpleDateFormat(TextUtils.isEmpty(format) ? "yyyyMMdd" : format, Locale.US).format(calendar.getTime());
    }
}
