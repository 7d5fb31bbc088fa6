/*
 * Formats a date either as a clock time ("HH:mm:ss" in the hr-HR locale) or as a relative "prije
 * ..." phrase. formatTimestamp picks the path from the TimestampFormat value. The relative path
 * falls back to the clock time once the gap reaches a whole day.
 */
package club.drarobex.maslinameteo.view;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CustomDateFormat extends DateFormat {

    public static String formatTimestamp(Date date, TimestampFormat timestampFormat) {
        switch (timestampFormat) {
            case AGO:
                return formatTimeAgo(date);
            case TIME:
                return formatTime(date);
            default:
                return formatTime(date);
        }
    }

    private static String formatTimeAgo(Date date) {
        String result = "";
        long now = System.currentTimeMillis();

        // All four counts come from the same millisecond gap, and TimeUnit truncates toward zero;
        // for example, a gap of 90 minutes gives days 0, hour 1 and min 90. A date less than a day
        // ahead gives counts of zero or below, so it reaches the last branch.
        long days = TimeUnit.MILLISECONDS.toDays(now - date.getTime());
        long sec = TimeUnit.MILLISECONDS.toSeconds(now - date.getTime());
        long min = TimeUnit.MILLISECONDS.toMinutes(now - date.getTime());
        long hour = TimeUnit.MILLISECONDS.toHours(now - date.getTime());
        // Once the gap reaches 24 hours, the relative form is dropped. For example, 25 hours ago
        // yields the plain clock time, such as "14:05:09".
        if (days != 0) {
            result = formatTime(date);
        } else if (hour > 0) {
            // The hour word follows the count: 1 gives "sat", 2 to 4 give "sata", and anything
            // else gives "sati". Because days is 0 here, hour is at most 23.
            String hoursWord = "sati";
            if (hour == 1) {
                hoursWord = "sat";
            } else if (hour == 2) {
                hoursWord = "sata";
            } else if (hour == 3 || hour == 4) {
                hoursWord = "sata";
            } else {
                hoursWord = "sati";
            }
            result = "prije " + hour + " " + hoursWord;
        } else if (min > 0) {
            result = "prije " + min + " min";
        } else if (sec > 0) {
            result = "prije " + sec + " sec";
        } else {
            result = "prije " + "";
        }
        return result;
    }

    private static String formatTime(Date date) {
        try {
            // A new formatter is built on each call, so no SimpleDateFormat instance is shared
            // between callers. Any exception becomes an empty string.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", new Locale("hr", "HR"));
            return simpleDateFormat.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    public enum TimestampFormat {
        TIME,
        AGO
    }
}
