package crypto

object CryptoUtils {
    /** Hex form (upper case) of the UTF-8 bytes of text. */
    @JvmStatic
    fun toHex(text: String): String =
        text.toByteArray(Charsets.UTF_8).joinToString("") { "%02X".format(it.toInt() and 0xFF) }
}
