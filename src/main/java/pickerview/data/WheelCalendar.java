/*
 * Splits a millisecond timestamp into public year, month, day, hour and minute fields in the
 * default time zone, with month counted from 1. A timestamp of 0 means no limit: isNoRange then
 * returns true and every field stays 0.
 */
package pickerview.data;

import java.util.Calendar;

public class WheelCalendar {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    private boolean noRange;

    public WheelCalendar(long date) {
        initData(date);
    }

    private void initData(long date) {
        if (date == 0) {
            noRange = true;
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTimeInMillis(date);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
    }

    public boolean isNoRange() {
        return noRange;
    }
}
