package encoding

import java.util.Base64

/** The text form of key bytes that the backend sends and keeps: standard Base64. */
class KeyCodec {
    companion object {
        fun encode(bytes: ByteArray): String = Base64.getEncoder().encodeToString(bytes)

        fun decode(text: String): ByteArray = Base64.getDecoder().decode(text.trim())
    }
}
