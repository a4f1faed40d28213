package util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Dates of the connection history: ISO-8601 UTC times and the days they fall on. */
public final class DateHelper {
    private DateHelper() {
    }

    /** The time of an ISO-8601 UTC string; the epoch when it cannot be read. */
    public static Date parse(String isoTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(isoTime);
        } catch (ParseException | NullPointerException e) {
            return new Date(0);
        }
    }

    /** The day of the time, as the user's locale writes it. */
    public static CharSequence formatDay(long timeMillis) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(timeMillis));
    }
}
