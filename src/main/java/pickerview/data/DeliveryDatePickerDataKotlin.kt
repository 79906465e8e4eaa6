/*
 * Holds picker columns as nested lists: day labels, then hour labels per day, then minute labels
 * per day and hour, plus the first offered day.
 */
package pickerview.data

import org.joda.time.DateTime

class DeliveryDatePickerDataKotlin {
    var itemsDays: List<String> = ArrayList()
    var itemHours: List<List<String>> = ArrayList()
    /**
     * Indexed by day and then by hour, matching the shape of itemHours.
     */
    var itemMinutes: List<List<List<String>>> = ArrayList()
    var startDate: DateTime? = null

    constructor(
        itemsDays: List<String>,
        itemHours: List<List<String>>,
        itemMinutes: List<List<List<String>>>,
        startDate: DateTime
    ) {
        this.itemsDays = itemsDays
        this.itemHours = itemHours
        this.itemMinutes = itemMinutes
        this.startDate = startDate
    }

    constructor()
}
