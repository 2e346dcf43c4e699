/*
 * Wraps a status code and an optional message; only code 200 counts as success, and a null message
 * reads as empty.
 */
package app.network2

class NetworkResponse2(
    private val code: Int,
    private val message: String?
) {
    val isSuccess: Boolean get() = code == 200

    val safeMessage: String get() = message ?: ""

    override fun toString(): String {
        return "NetworkResponse(code=$code, message='$safeMessage')"
    }

    companion object
}
