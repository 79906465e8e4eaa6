/*
 * Holds the contents of a three-level delivery time picker: day labels, the hour labels for each
 * day, the minute labels for each hour of each day, and the calendar where choices begin. The
 * lists are nested by index, so itemHours.get(d) belongs to itemsDays.get(d), and
 * itemMinutes.get(d).get(h) belongs to hour h of that day. The no-argument constructor starts with
 * empty lists and a null start. The other constructor and the setters store the given references
 * without copying them.
 */
package pickerview.data;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DeliveryDatePickerData {
    private List<String> itemsDays;
    private List<List<String>> itemHours;
    private List<List<List<String>>> itemMinutes;

    private Calendar startDate;

    @Override
    public String toString() {
        return "DeliveryDatePickerData{" +
                "itemsDays=" + itemsDays +
                ", itemHours=" + itemHours +
                ", itemMinutes=" + itemMinutes +
                ", startDate=" + startDate +
                '}';
    }

    public DeliveryDatePickerData() {
        itemsDays = new ArrayList<>();
        itemHours = new ArrayList<>();
        itemMinutes = new ArrayList<>();
    }

    public DeliveryDatePickerData(List<String> itemsDays, List<List<String>> itemHours, List<List<List<String>>> itemMinutes, Calendar startDate) {
        this.itemsDays = itemsDays;
        this.itemHours = itemHours;
        this.itemMinutes = itemMinutes;
        this.startDate = startDate;
    }

    public void setItemsDays(List<String> itemsDays) {
        this.itemsDays = itemsDays;
    }

    public void setItemHours(List<List<String>> itemHours) {
        this.itemHours = itemHours;
    }

    public void setItemMinutes(List<List<List<String>>> itemMinutes) {
        this.itemMinutes = itemMinutes;
    }

    public void setStartDate(Calendar startDate) {
        this.startDate = startDate;
    }

    public List<String> getItemsDays() {
        return itemsDays;
    }

    public List<List<String>> getItemHours() {
        return itemHours;
    }

    public List<List<List<String>>> getItemMinutes() {
        return itemMinutes;
    }

    public Calendar getStartDate() {
        return startDate;
    }
}
