package event

/** One statistics event ready to send: the endpoint, the query it adds (e.g. "vid=..") and its JSON. */
data class EventMessage(
    val name: String,
    val url: String,
    val query: String,
    val content: String
)
