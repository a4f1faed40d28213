package utils

import java.util.Locale

/** Seconds as minutes and seconds, e.g. 75 as "01:15". */
fun Int.formatAsMmSs(): String = String.format(Locale.US, "%02d:%02d", this / 60, this % 60)
