/*
 * Identifies a tracked event by group and id. Equality and hashing use both strings, so separate
 * instances with equal values act as the same map or set key.
 */
package app.tracking

class TrackEvent(
    val eventGroup: String,
    val eventId: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means an instance of a subclass never equals a TrackEvent.
        if (javaClass != other?.javaClass) return false
        other as TrackEvent
        if (eventGroup != other.eventGroup) return false
        if (eventId != other.eventId) return false
        return true
    }

    override fun hashCode(): Int = eventGroup.hashCode() * 31 + eventId.hashCode()

    override fun toString(): String = "TrackEvent(eventGroup=$eventGroup, eventId=$eventId)"
}
