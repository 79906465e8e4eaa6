package pickerview.config;

import java.util.Calendar;

import pickerview.data.DeliveryDatePickerData;

/**
 * Settings of the delivery time picker (TimePickerDialogAntey), filled by its Builder.
 */
public class AnteyPickerConfig {

    /**
     * These public fields have no defaults, so any field the Builder leaves unset stays null.
     */
    public String mCancelString;
    public String mSureString;
    public String mTitleString;

    public DeliveryDatePickerData deliveryDatePickerData;

    public Calendar selectedTime;
}
