// Stand-in for SublimePicker's SublimeListener: told when the user confirms or cancels the picker.
package com.appeaser.sublimepickerlibrary.helpers;

import com.appeaser.sublimepickerlibrary.SublimePicker;
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

public abstract class SublimeListener {

    public abstract void onCancelled();

    public abstract void onDateTimeRecurrenceSet(SublimePicker sublimeMaterialPicker,
            SelectedDate selectedDate, int hourOfDay, int minute,
            SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule);
}
