package club.drarobex.maslinameteo.view;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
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

    private static String formatTimeAgo(Date dataValue) {
        String result = "";
        long elapsed = System.currentTimeMillis();

        long days = TimeUnit.MILLISECONDS.toDays(elapsed - dataValue.getTime());
        long sec = TimeUnit.MILLISECONDS.toSeconds(elapsed - dataValue.getTime());
        long min = TimeUnit.MILLISECONDS.toMinutes(elapsed - dataValue.getTime());
        long hour = TimeUnit.MILLISECONDS.toHours(elapsed - dataValue.getTime());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dataValue);
        if (days != 0) {
            result = formatTime(dataValue);
        } else if (hour > 0) {
            String temp = "sati";
            if (hour == 1) {
                temp = "sat";
            } else if (hour == 2) {
                temp = "sata";
            } else if (hour == 3 || hour == 4) {
                temp = "sata";
            } else {
                temp = "sati";
            }
            result = "prije " + hour + " " + temp;
        } else if (min > 0) {
            result = "prije " + min + " min";
        } else if (sec > 0) {
            result = "prije " + sec + " sec";
        } else {
            result = "prije " + "";
        }
        return result;
    }

    private static String formatTime(Date dataValue) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", new Locale("hr", "HR"));
            return simpleDateFormat.format(dataValue);
        } catch (Exception e) {
            return "";
        }
    }

    public enum TimestampFormat {
        TIME,
        AGO
    }
}
