// Stand-in for SublimePicker's SelectedDate: a picked date range (start equals end for a single date).
package com.appeaser.sublimepickerlibrary.datepicker;

import java.util.Calendar;

public final class SelectedDate {

    private final Calendar startDate;
    private final Calendar endDate;

    public SelectedDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public Calendar getStartDate() {
        return startDate;
    }

    public Calendar getEndDate() {
        return endDate;
    }
}
