package repository

import com.server.auditor.ssh.client.app.AppStorage
import java.security.MessageDigest

/**
 * The SRP session of a crypto migration: the salt it uses, the signed-in user and the private
 * value x = SHA-256(salt | SHA-256(password hash)). A failed start keeps an error code and message.
 */
class SrpSessionRepo(private val storage: AppStorage) {
    private var saltId: String? = null
    private var userId: String = ""
    private var privateValue: ByteArray? = null
    private var errorCode = 0
    private var errorMessage = ""

    fun initSession(saltId: String, passwordHash: ByteArray, salt: ByteArray): Boolean {
        val user = storage.userId
        when {
            salt.isEmpty() -> fail(1, "empty salt")
            passwordHash.isEmpty() -> fail(2, "empty password")
            user == null -> fail(3, "no user id")
            else -> {
                val sha = MessageDigest.getInstance("SHA-256")
                privateValue = sha.digest(salt + sha.digest(passwordHash))
                this.saltId = saltId
                userId = user.toString()
                return true
            }
        }
        return false
    }

    private fun fail(code: Int, message: String) {
        errorCode = code
        errorMessage = message
    }

    fun errorCode(): Int = errorCode

    fun errorMessage(): String = errorMessage

    fun userId(): String = userId

    fun clearSession() {
        privateValue?.fill(0)
        privateValue = null
        saltId = null
        userId = ""
    }
}
