package base

/** The failures every backend request's callback is told about. */
interface BaseCallback {
    fun showErrorMessage(message: String)
    fun showErrorCode(code: Int)
    fun onError()
    fun onNoInternetConnection()
    fun onServerError()
}
