/*
 * Robolectric tests of the delivery-time pickers. The Kotlin helper gets opening, closing and
 * current time, and its day, hour and minute lists are checked. The Java builder's hour lists are
 * then checked for a shop that is open overnight.
 */
package pickerview.data;

import static org.junit.Assert.assertEquals;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import pickerview.data.models.Day;
import pickerview.data.models.Hour;

@RunWith(RobolectricTestRunner.class)
public class DeliveryDatePickerHelperKotlinTest {

    /** Work time 10:00-12:00, now 10:07: today from 10:10 in 5-minute steps, then two whole days. */
    @Test
    public void daysHoursAndMinutesFollowWorkTimeAndStep() {
        DateTime now = new DateTime(2024, 3, 5, 10, 7, 30);
        DeliveryDatePickerHelperKotlin helper = new DeliveryDatePickerHelperKotlin();
        helper.initParams(now.withTime(10, 0, 0, 0), now.withTime(12, 0, 0, 0), now);

        List<Day> days = helper.createData();
        assertEquals(3, days.size());
        List<Hour> today = days.get(0).getHours();
        assertEquals(2, today.size());
        // 10:07:30 moves up to the next 5-minute mark, 10:10, which is the first minute offered
        // today.
        assertEquals("10:10", today.get(0).getMinutes().get(0).getDateTime().toString("HH:mm"));
        // Hour 10 offers 10:10 through 10:55, which is ten slots; hour 11 offers 11:00 through
        // 11:55, which is twelve.
        assertEquals(10, today.get(0).getMinutes().size());
        assertEquals(12, today.get(1).getMinutes().size());
        assertEquals("06 10:00", days.get(1).getHours().get(0).getDateTime().toString("dd HH:mm"));
        // A whole day of 10:00-12:00 at a 5-minute step gives 12 + 12 = 24 slots.
        assertEquals(24, days.get(2).getHours().get(0).getMinutes().size() + days.get(2).getHours().get(1).getMinutes().size());
    }

    /** After closing time the first offered day is tomorrow, and the picker counts days from it. */
    @Test
    public void afterClosingTheStartDateIsTomorrow() {
        DateTime now = new DateTime(2024, 3, 5, 13, 0, 0);
        DeliveryDatePickerHelperKotlin helper = new DeliveryDatePickerHelperKotlin();
        helper.initParams(now.withTime(10, 0, 0, 0), now.withTime(12, 0, 0, 0), now);

        DeliveryDatePickerData data = helper.getDatePickerData();
        // Now is 13:00 on the 5th, past the 12:00 close, so the start date is the 6th and its
        // first hour is the opening hour, 10.
        assertEquals(6, data.getStartDate().get(java.util.Calendar.DAY_OF_MONTH));
        assertEquals("10", data.getItemHours().get(0).get(0));
    }

    /** The Java helper, hours 18:00-02:00: the second day runs to 03 (closing plus the wait), then again from 19. */
    @Test
    public void overnightHoursResumeAtOpeningPlusTheWait() {
        Calendar open = Calendar.getInstance();
        // Only hour and minute are set; the date and the seconds stay as Calendar.getInstance gave
        // them.
        open.set(Calendar.HOUR_OF_DAY, 18);
        open.set(Calendar.MINUTE, 0);
        Calendar close = Calendar.getInstance();
        close.set(Calendar.HOUR_OF_DAY, 2);
        close.set(Calendar.MINUTE, 0);
        DeliveryDatePickerData data = DeliveryDatePickerHelper.newBuilder()
                .withOpenTime(open).withCloseTime(close).build().calculateTimeAntey();
        // The lists imply a one-hour wait: after midnight the hours run from 00 to 02 + 1 = 03,
        // and they start again at 18 + 1 = 19.
        assertEquals(Arrays.asList("00", "01", "02", "03", "19", "20", "21", "22", "23"), data.getItemHours().get(1));
    }
}
