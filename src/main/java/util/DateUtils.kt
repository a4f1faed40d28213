package util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

/** Dates as the backend writes them (ISO 8601, UTC or with an offset). */
object DateUtils {
    private val patterns = listOf("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd")

    @Throws(ParseException::class)
    fun parseMillis(date: String): Long {
        // Fractions finer than milliseconds would be read as a count of milliseconds.
        val text = date.replace(Regex("(\\.\\d{3})\\d+"), "$1")
        for (pattern in patterns) {
            try {
                return SimpleDateFormat(pattern, Locale.US).parse(text)!!.time
            } catch (e: ParseException) {
                // try the next pattern
            }
        }
        throw ParseException("Unparseable date: $date", 0)
    }

    /** The date in milliseconds, or 0 when it is empty or not a date. */
    fun parseMillisSafe(date: String): Long = try {
        parseMillis(date)
    } catch (e: ParseException) {
        0L
    }

    /** The date, or null when it is empty or not a date. */
    fun parse(date: String): java.util.Date? = parseMillisSafe(date).takeIf { it != 0L }?.let { java.util.Date(it) }

    fun millisToDays(millis: Long): Long = TimeUnit.MILLISECONDS.toDays(millis)
}
