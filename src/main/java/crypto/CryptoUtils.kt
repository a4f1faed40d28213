package crypto

/** Byte and text conversions the app's crypto code uses. */
object CryptoUtils {
    /** The UTF-8 bytes of the text as upper-case hex. */
    @JvmStatic
    fun toHex(text: String): String =
        text.toByteArray(Charsets.UTF_8).joinToString("") { "%02X".format(it) }
}
