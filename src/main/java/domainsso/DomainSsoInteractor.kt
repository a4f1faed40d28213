package domainsso

import app.keys.storage.KeyValueStorage
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import keygen.KeyGenerator

/**
 * Finishes a sign-in from the backend's answer: the device key it carries is stored, which signs
 * this device in again, the same way as the sign-in screen does.
 */
class DomainSsoInteractor(keyValueStorage: KeyValueStorage, private val callback: Callback) {
    interface Callback : KeyGenerator.Callback

    private val keyGenerator = KeyGenerator(keyValueStorage, callback)

    fun generateKeys(model: AuthResponseModel, password: ByteArray) {
        val apiKey = model.apiKey
        if (apiKey == null) {
            callback.onKeyGenerationFail("The backend sent no device key.")
            return
        }
        val account = model.bulkAccountResponse.account
        keyGenerator.generateKeys(apiKey, account?.email ?: apiKey.username.orEmpty(), account?.userId, password)
    }

    fun loginWithApiKey(apiKey: ApiKey, username: String, password: ByteArray) {
        keyGenerator.generateKeys(apiKey, username, null, password)
    }
}
