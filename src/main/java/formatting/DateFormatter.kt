package formatting

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** Shows a date the backend sent (ISO 8601, UTC) in the device's locale and time zone. */
object DateFormatter {
    private val patterns = listOf("yyyy-MM-dd'T'HH:mm:ss.SSSSSSX", "yyyy-MM-dd'T'HH:mm:ssX", "yyyy-MM-dd'T'HH:mm:ss")

    /** A text that is no such date is shown as it is. */
    @JvmStatic
    fun formatDate(serverDate: String): String {
        for (pattern in patterns) {
            val parser = SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            try {
                val date = parser.parse(serverDate.replace(Regex("(\\.\\d{3})\\d+"), "$1")) ?: continue
                return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date)
            } catch (e: ParseException) {
                // the next pattern may fit
            }
        }
        return serverDate
    }
}
