package event

/**
 * Where a kind of statistics event is delivered: the endpoint (name, url), whether it is on, the
 * event types it takes (empty: all), the subtypes of type "5" it skips and the keys it filters out.
 */
data class EventConfig(
    val name: String = "",
    val url: String = "",
    val enabled: Boolean = true,
    val types: Set<String> = emptySet(),
    val excludedSubTypes: Set<String> = emptySet(),
    val filterKeys: Set<String> = emptySet()
)
