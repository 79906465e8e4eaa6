/*
 * Shows a dialog with three linked wheels (day, hour and minute) whose choices come from a
 * DeliveryDatePickerData that nests lists: days, then hours per day, then minutes per day and
 * hour. The Builder fills an AnteyPickerConfig and build() hands it to the dialog, which must
 * happen before the dialog is shown because onCreate reads that config. On creation, initTime
 * turns the configured selected time into list indices and initPicker loads the wheels and
 * attaches listeners that keep the indices in step. Clicking the button turns the indices into a
 * timestamp, passes it to the callback and dismisses.
 */
package ru.galtavan.android.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.aigestudio.wheelpicker.WheelPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pickerview.data.DeliveryDatePickerData;

import ru.galtavan.android.R;

public class TimePickerDialogAntey extends AlertDialog implements View.OnClickListener {
    View view;
    LinearLayout wheelPickerLl;
    WheelPicker dayWheel;
    WheelPicker hourWheel;
    WheelPicker minuteWheel;
    TextView btnTextView;
    private String selectedDayStr;
    private String selectedHourStr;
    private String selectedMinuteStr;
    /**
     * Indices into the nested lists: selectedDay indexes the days, selectedHour indexes that day's
     * hours, and selectedMinute indexes that hour's minutes, so each is only meaningful together
     * with the ones before it.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM к HH:mm");
    

    private int selectedDay = 0;
    private int selectedHour = 0;
    private int selectedMinute = 0;
    AnteyPickerConfig mPickerConfig;
    long mCurrentMillSeconds;

    public TimePickerDialogAntey(Context context) {
        super(context, R.style.Dialog);
        // The layout is inflated here so initView can look up the wheels before the dialog is
        // created, and the same view is later searched in onCreate.
        view = View.inflate(getContext(), R.layout.timepicker_layout_antey, null);
        ButterKnife.bind(TimePickerDialogAntey.this, view);
        setView(view);
        initView(view);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is widened to full width with height fitted to the content;
        // SOFT_INPUT_ADJUST_RESIZE lets it resize when a keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView cancel = view.findViewById(R.id.btn_textView);
        cancel.setOnClickListener(this);
        // The button label comes from the config, so mPickerConfig must already be set by
        // initialize; initTime has to run before initPicker because the picker reads the indices
        // it computes.
        cancel.setText(mPickerConfig.mCancelString);
        initTime();
        initPicker();

    }

    private void initView(View view) {
        wheelPickerLl = view.findViewById(R.id.wheelPickerLl);
        dayWheel = view.findViewById(R.id.dayWheel);
        hourWheel = view.findViewById(R.id.hourWheel);
        minuteWheel = view.findViewById(R.id.minuteWheel);
        btnTextView = view.findViewById(R.id.btn_textView);

    }


    private void initTime() {
        Calendar selectedDate = mPickerConfig.selectedTime;
        Calendar startDate = mPickerConfig.deliveryDatePickerData.getStartDate();
        Calendar tommorowDate = Calendar.getInstance();
        tommorowDate.setTimeInMillis(startDate.getTimeInMillis());
        tommorowDate.add(Calendar.DAY_OF_YEAR, 1);
        // Only DAY_OF_YEAR is compared, and the year is ignored. If the selected date is neither
        // the start day nor the next day, selectedDay keeps its previous value, 0 on first use.
        // For example, start day 100 and selected day 101 give selectedDay 1.
        if (selectedDate.get(Calendar.DAY_OF_YEAR) == startDate.get(Calendar.DAY_OF_YEAR)) {
            //сегодня
            selectedDay = 0;
        } else if (selectedDate.get(Calendar.DAY_OF_YEAR) == tommorowDate.get(Calendar.DAY_OF_YEAR)) {
            //завтра
            selectedDay = 1;

        }
        List<List<String>> hours = mPickerConfig.deliveryDatePickerData.getItemHours();
        List<String> dayHours = hours.get(selectedDay);
        // Each hour string is parsed and compared with the selected hour. With no match
        // selectedHour stays 0, and with duplicates the last match wins; for example
        // ["9","10","11"] and 10:30 give index 1.
        for (int j = 0; j < dayHours.size(); j++) {
            int hour = Integer.parseInt(dayHours.get(j));
            if (selectedDate.get(Calendar.HOUR_OF_DAY) == hour) {
                selectedHour = j;
            }
        }

        // Minutes are indexed first by day and then by hour, so this lookup depends on selectedDay
        // and selectedHour being set above. If no minute matches, or the hour has no minute list
        // (initPicker then moves to the next hour), the first minute is used.
        List<List<String>> minList = mPickerConfig.deliveryDatePickerData.getItemMinutes().get(selectedDay);
        List<String> hourMinutes = minList.get(selectedHour);
        for (int i = 0; hourMinutes != null && i < hourMinutes.size(); i++) {
            int min = Integer.parseInt(hourMinutes.get(i));
            if (selectedDate.get(Calendar.MINUTE) == min) {
                selectedMinute = i;
            }
        }
    }

    private void initPicker() {
        dayWheel.setAtmospheric(true);
        hourWheel.setAtmospheric(true);
        minuteWheel.setAtmospheric(true);

        DeliveryDatePickerData deliveryDatePickerData = mPickerConfig.deliveryDatePickerData;
        selectedDayStr = deliveryDatePickerData.getItemsDays().get(selectedDay);
        List<String> hourMinutes = deliveryDatePickerData.getItemMinutes().get(selectedDay).get(selectedHour);
        // A null minute list means the chosen hour has no minutes, so the next hour is used. For
        // example, hours ["10","11"] with minutes [null, ["00","30"]] and 10:00 selected give hour
        // index 1, "11", and minute "00". This assumes a next hour exists.
        if (hourMinutes == null) {
            selectedHour++;
        }
        selectedHourStr = deliveryDatePickerData.getItemHours().get(selectedDay).get(selectedHour);
        selectedMinuteStr = deliveryDatePickerData.getItemMinutes().get(selectedDay).get(selectedHour).get(selectedMinute);

        // Each wheel is given its data before its position is set, so the position refers to the
        // new list.
        dayWheel.setData(deliveryDatePickerData.getItemsDays());
        dayWheel.setSelectedItemPosition(selectedDay);
        hourWheel.setData(deliveryDatePickerData.getItemHours().get(selectedDay));
        hourWheel.setSelectedItemPosition(selectedHour);
        minuteWheel.setData(deliveryDatePickerData.getItemMinutes().get(selectedDay).get(selectedHour));
        minuteWheel.setSelectedItemPosition(selectedMinute);


        dayWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                //получаем установленный день
                selectedDay = position;
                selectedDayStr = deliveryDatePickerData.getItemsDays().get(selectedDay);

                //сбрасываем установленное время, так как день изменился
                selectedHour = 0;
                selectedMinute = 0;
                //смена значений часа и минуты в часозависимости от дня
                hourWheel.setData(deliveryDatePickerData.getItemHours().get(selectedDay));
                minuteWheel.setData(deliveryDatePickerData.getItemMinutes().get(selectedDay).get(selectedHour));
                //сброс на начальные значения минут и часа
                minuteWheel.setSelectedItemPosition(selectedMinute);
                hourWheel.setSelectedItemPosition(selectedHour);
            }
        });
        hourWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                //получаем установленный час
                selectedHour = position;
                // selectedMinuteStr is not refreshed here or in the day listener; sureClicked
                // recomputes the hour and minute strings from the indices, so only selectedDayStr
                // depends on these listeners.
                selectedHourStr = deliveryDatePickerData.getItemHours().get(selectedDay).get(selectedHour);
                //если изменился час, сбрасываем минуты
                selectedMinute = 0;
                //устанавилваем позицию минут автоматически на 0, так как час изменился
                minuteWheel.setSelectedItemPosition(selectedMinute);
                minuteWheel.setData(deliveryDatePickerData.getItemMinutes().get(selectedDay).get(selectedHour));
            }
        });

        minuteWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                //получаем установленную минуту
                selectedMinute = position;
                selectedMinuteStr = deliveryDatePickerData.getItemMinutes().get(selectedDay).get(selectedHour).get(selectedMinute);
            }
        });
    }


    private void initialize(AnteyPickerConfig pickerConfig) {
        // The builder's config object itself is kept, so later changes made through the same
        // Builder are seen by this dialog.
        mPickerConfig = pickerConfig;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The only click that is handled is the bottom button, and it confirms the current
        // selection.
        if (id == R.id.btn_textView) {
            sureClicked();
        }

    }

    public long getCurrentMillSeconds() {
        // Zero counts as not set, and the current system time is returned instead.
        if (mCurrentMillSeconds == 0) {
            return System.currentTimeMillis();
        }
        return mCurrentMillSeconds;
    }

    void sureClicked() {
        // The result starts from the start date, moves forward selectedDay days, then takes the
        // hour and minute from the parsed strings. For example, selectedDay 1 with "13" and "30"
        // gives the day after the start at 13:30. Seconds and milliseconds are whatever the start
        // date carries.
        Calendar selectedCalendar = mPickerConfig.deliveryDatePickerData.getStartDate();

        // Strings are rebuilt from the indices here because the listeners do not keep the hour and
        // minute strings current.
        selectedHourStr = mPickerConfig.deliveryDatePickerData.getItemHours().get(selectedDay).get(selectedHour);
        selectedMinuteStr = mPickerConfig.deliveryDatePickerData.getItemMinutes().get(selectedDay).get(selectedHour).get(selectedMinute);

        selectedCalendar.add(Calendar.DAY_OF_YEAR, selectedDay);
        selectedCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(selectedHourStr));
        selectedCalendar.set(Calendar.MINUTE, Integer.parseInt(selectedMinuteStr));


        AnteyTimePickerDate anteyTimePickerDate = new AnteyTimePickerDate(selectedDay, selectedHour, selectedMinute, selectedDayStr, selectedHourStr, selectedMinuteStr);
        // With no callback set, the selection is dropped and the dialog still closes.
        if (mPickerConfig.mCallBack != null) {
            mPickerConfig.mCallBack.onDateSet(TimePickerDialogAntey.this, anteyTimePickerDate, selectedCalendar.getTimeInMillis());
        }

        dismiss();
    }

    public static boolean isTomorrow(Date date) {
        // One day in milliseconds is subtracted and the result is tested against today. For
        // example, tomorrow at 09:00 becomes today at 09:00, which gives true.
        return DateUtils.isToday(date.getTime() - DateUtils.DAY_IN_MILLIS);
    }


    public static boolean isToday(Date date) {
        return DateUtils.isToday(date.getTime());
    }

    public interface OnDateSetListener {
        void onDateSet(TimePickerDialogAntey timePickerDialogAntey, AnteyTimePickerDate anteyTimePickerDate, long timeInMillis);
    }

    /**
     * Adds the result listener to the base picker config. The Builder stores the strings, data and
     * selected time in fields of that base config.
     */
    public static class AnteyPickerConfig extends pickerview.config.AnteyPickerConfig {


        public OnDateSetListener mCallBack;

    }

    public
    @SuppressWarnings("UnusedDeclaration")
    class AnteyTimePickerDate {
        private int selectedDay;
        private int selectedHour;
        private int selectedMinute;
        private String selectedDayStr;
        private String selectedHourStr;
        private String selectedMinuteStr;

        public AnteyTimePickerDate(int selectedDay, int selectedHour, int selectedMinute, String selectedDayStr, String selectedHourStr, String selectedMinuteStr) {
            this.selectedDay = selectedDay;
            this.selectedHour = selectedHour;
            this.selectedMinute = selectedMinute;
            this.selectedDayStr = selectedDayStr;
            this.selectedHourStr = selectedHourStr;
            this.selectedMinuteStr = selectedMinuteStr;
        }

        /**
         * Leaves the three strings null, and toString then prints them as "null".
         */
        public AnteyTimePickerDate(int selectedDay, int selectedHour, int selectedMinute) {
            this.selectedDay = selectedDay;
            this.selectedHour = selectedHour;
            this.selectedMinute = selectedMinute;
        }

        public int getSelectedDay() {
            return selectedDay;
        }

        public int getSelectedHour() {
            return selectedHour;
        }

        public int getSelectedMinute() {
            return selectedMinute;
        }

        public String getSelectedDayStr() {
            return selectedDayStr;
        }

        public String getSelectedHourStr() {
            return selectedHourStr;
        }

        public String getSelectedMinuteStr() {
            return selectedMinuteStr;
        }

        @Override
        public String toString() {
            // Indices come first, then labels; for example, indices 1, 3, 0 with hour "13" and
            // minute "00" give "1 3:0 <day label> 13:00".
            return String.format(new Locale("RU"), "%d %d:%d %s %s:%s", selectedDay, selectedHour, selectedMinute, selectedDayStr, selectedHourStr, selectedMinuteStr);
        }
    }

    public static class Builder {

        AnteyPickerConfig mPickerConfig;

        public Builder() {
            this.mPickerConfig = new AnteyPickerConfig();
        }

        /**
         * Each setter writes one config field and returns the builder so calls can be chained.
         */
        public Builder setCancelStringId(String cancel) {
            mPickerConfig.mCancelString = cancel;
            return this;
        }


        public Builder setSureStringId(String sure) {
            mPickerConfig.mSureString = sure;
            return this;
        }

        public Builder setTitleStringId(String title) {
            mPickerConfig.mTitleString = title;
            return this;
        }

        public Builder setDataPickerData(DeliveryDatePickerData deliveryDatePickerData) {
            mPickerConfig.deliveryDatePickerData = deliveryDatePickerData;

            return this;
        }

        public Builder setSelectedTime(Calendar selectedTime) {
            mPickerConfig.selectedTime = selectedTime;

            return this;
        }

        public Builder setCallBack(OnDateSetListener callback) {
            mPickerConfig.mCallBack = callback;

            return this;
        }

        /**
         * The constructor inflates and binds the views, and initialize then attaches the config.
         * Both happen before the dialog can be shown, because onCreate reads the config.
         */
        public TimePickerDialogAntey build(Context context) {
            TimePickerDialogAntey timePickerDialog = new TimePickerDialogAntey(context);
            timePickerDialog.initialize(mPickerConfig);
            return timePickerDialog;
        }
    }


}
