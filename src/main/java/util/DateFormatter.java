package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date conversions shared by the models and the screens. The stored form is "yyyy-MM-dd HH:mm:ss";
 * the server's form puts T in place of the space.
 */
public class DateFormatter {

    private static final String STORED_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DISPLAY_FORMAT = "dd/MM/yyyy HH:mm";

    /**
     * Reads the stored or the server's form; null, or a text in neither form, gives null.
     */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(STORED_FORMAT, Locale.US).parse(text.replace('T', ' '));
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDate(Date date) {
        return date == null ? null : new SimpleDateFormat(STORED_FORMAT, Locale.US).format(date);
    }

    /**
     * The date as the screens show it; null gives an empty text.
     */
    public static String format(Date date) {
        return date == null ? "" : new SimpleDateFormat(DISPLAY_FORMAT, Locale.getDefault()).format(date);
    }

    public static Date addHours(Date date, int hours) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        return calendar.getTime();
    }

    /**
     * Whole units from one date to the other, negative when to is before from.
     */
    public static long difference(Date from, Date to, TimeUnit unit) {
        return unit.convert(to.getTime() - from.getTime(), TimeUnit.MILLISECONDS);
    }
}
