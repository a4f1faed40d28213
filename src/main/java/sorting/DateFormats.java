/*
 * Calendar helpers for comparing and labelling dates. They give an absolute, rounded difference
 * between two calendars in a chosen unit, the day of month as plain text, and the day of month
 * with an English ordinal suffix. The static getDifferenceIn delegates to the Companion instance,
 * which holds the logic; nothing keeps state between calls.
 */
package sorting;

import java.util.Calendar;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

public final class DateFormats {

    public static final Companion Companion = new Companion(null);

    /** See Companion.getDifferenceIn; callable on the class itself. */
    public static long getDifferenceIn(Calendar calendar, Calendar otherCalendar, int field) {
        return Companion.getDifferenceIn(calendar, otherCalendar, field);
    }

    /** The day of the month, as a number. */
    public static String formatDay(Calendar calendar) {
        return String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        // Rounded difference in the unit of the given Calendar field (date, hour, minute, second);
        // other fields give milliseconds.
        public final long getDifferenceIn(Calendar calendar, Calendar otherCalendar, int field) {
            Intrinsics.checkNotNullParameter(calendar, "<this>");
            Intrinsics.checkNotNullParameter(otherCalendar, "otherCalendar");
            long timeInMillis = calendar.getTimeInMillis();
            long otherTimeInMillis = otherCalendar.getTimeInMillis();
            // The absolute gap is used, so swapping the two calendars gives the same result.
            double difference = (double) (timeInMillis > otherTimeInMillis ? timeInMillis - otherTimeInMillis : otherTimeInMillis - timeInMillis);
            // Field constants from java.util.Calendar are checked here: 12 is MINUTE, 13 SECOND, 5
            // DATE and 10 HOUR.
            if (field != 12) {
                if (field != 13) {
                    if (field == 5) {
                        difference /= (double) 86400000;
                    } else if (field == 10) {
                        difference /= (double) 3600000;
                    }
                } else {
                    difference /= (double) 1000;
                }
            } else {
                difference /= (double) 60000;
            }
            // Half values round up: 90,000 ms with the minute field is 1.5 and becomes 2.
            return MathKt.roundToLong(difference);
        }

        public final String getOrdinalDay(Calendar calendar) {
            String str;
            Intrinsics.checkNotNullParameter(calendar, "<this>");
            int dayOfMonth = calendar.get(5);
            // 11, 12 and 13 always take "th" whatever their last digit; otherwise the last digit
            // decides, so 21 gives "21st", 22 gives "22nd", 23 gives "23rd" and 24 gives "24th".
            if (!(11 <= dayOfMonth && dayOfMonth < 14)) {
                int lastDigit = dayOfMonth % 10;
                if (lastDigit == 1) {
                    str = "st";
                } else if (lastDigit == 2) {
                    str = "nd";
                } else if (lastDigit != 3) {
                    str = "th";
                } else {
                    str = "rd";
                }
            } else {
                str = "th";
            }
            return dayOfMonth + str;
        }
    }
}
