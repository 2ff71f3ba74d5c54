/*
 * Pairs an event's fixed start time with an end time that callers may update later.
 */
package app.tracking

data class EventTimer(
    val startTime: Long,
    var endTime: Long
)
