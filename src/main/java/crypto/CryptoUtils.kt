package crypto

/** Byte and text conversions the app's crypto code uses. */
object CryptoUtils {
    /** The UTF-8 bytes of the text as upper-case hex. */
    @JvmStatic
    fun toHex(text: String): String =
        text.toByteArray(Charsets.UTF_8).joinToString("") { "%02X".format(it) }

    /** The bytes as upper-case hex. */
    @JvmStatic
    fun toHex(bytes: ByteArray): String = bytesToHex(bytes)

    @JvmStatic
    fun bytesToHex(bytes: ByteArray): String = bytes.joinToString("") { "%02X".format(it) }

    /** The UTF-8 bytes of the chars, made without a String copy. */
    @JvmStatic
    fun charsToBytes(chars: CharArray): ByteArray {
        val buffer = Charsets.UTF_8.encode(java.nio.CharBuffer.wrap(chars))
        val bytes = ByteArray(buffer.remaining())
        buffer.get(bytes)
        java.util.Arrays.fill(buffer.array(), 0.toByte())
        return bytes
    }

    /** The chars of UTF-8 bytes, made without a String copy. */
    @JvmStatic
    fun toChars(bytes: ByteArray): CharArray {
        val buffer = Charsets.UTF_8.decode(java.nio.ByteBuffer.wrap(bytes))
        val chars = CharArray(buffer.remaining())
        buffer.get(chars)
        java.util.Arrays.fill(buffer.array(), '\u0000')
        return chars
    }

    @JvmStatic
    fun stringToBytes(text: String): ByteArray = text.toByteArray(Charsets.UTF_8)

    @JvmStatic
    fun bytesToChars(bytes: ByteArray): CharArray = toChars(bytes)

    @JvmStatic
    fun toBytes(chars: CharArray): ByteArray = charsToBytes(chars)

    /** The bytes as upper-case hex chars, made without a String copy. */
    @JvmStatic
    fun bytesToHexChars(bytes: ByteArray): CharArray {
        val digits = "0123456789ABCDEF"
        return CharArray(bytes.size * 2) { i -> digits[(bytes[i / 2].toInt() shr (if (i % 2 == 0) 4 else 0)) and 0xF] }
    }

    /** The SHA-256 of the bytes that [hex] (hex digits as bytes) stands for. */
    @JvmStatic
    fun decodeHexAndGetSHA256(hex: ByteArray): ByteArray {
        val text = String(hex, Charsets.US_ASCII)
        val bytes = ByteArray(text.length / 2) { text.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
        return java.security.MessageDigest.getInstance("SHA-256").digest(bytes)
    }
}
