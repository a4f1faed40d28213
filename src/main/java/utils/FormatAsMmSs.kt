package utils

/** A number of seconds as minutes and seconds, "mm:ss". */
fun Int.formatAsMmSs(): String = String.format("%02d:%02d", this / 60, this % 60)
