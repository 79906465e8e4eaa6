package pickerview.data.models

import org.joda.time.DateTime
import org.joda.time.Interval

/**
 * One day of the delivery picker: its start, its work intervals and the hours cut from them.
 */
data class Day(
    val dateTime: DateTime,
    val intervals: MutableList<Interval>,
    var hours: MutableList<Hour> = mutableListOf()
)
