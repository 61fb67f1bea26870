// Stand-in for SublimePicker's SublimePicker: framework DatePickers for a start (and end) date with OK and Cancel.
package com.appeaser.sublimepickerlibrary;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListener;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

import java.util.Calendar;

/**
 * The start picker has tag "start", the end picker (only when a range may be picked) tag "end";
 * OK is android.R.id.button1 and Cancel android.R.id.button2.
 */
public class SublimePicker extends LinearLayout {

    private final LinearLayout pickers;
    private DatePicker start;
    private DatePicker end;
    private SublimeListener listener;

    public SublimePicker(Context context) {
        super(context);
        setOrientation(VERTICAL);
        pickers = new LinearLayout(context);
        pickers.setOrientation(VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(pickers);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(button(android.R.id.button2, android.R.string.cancel,
                v -> listener.onCancelled()));
        buttons.addView(button(android.R.id.button1, android.R.string.ok, v -> confirm()));
        addView(buttons);
    }

    /** Shows one date picker, or start and end pickers when options allow a range. */
    public void initializePicker(SublimeOptions options, SublimeListener listener) {
        this.listener = listener;
        pickers.removeAllViews();
        start = datePicker("start", "Start");
        end = options.canPickDateRange() ? datePicker("end", "End") : null;
    }

    private DatePicker datePicker(String tag, String label) {
        TextView title = new TextView(getContext());
        title.setText(label);
        pickers.addView(title);
        DatePicker picker = new DatePicker(getContext());
        picker.setTag(tag);
        pickers.addView(picker);
        return picker;
    }

    private Button button(int id, int text, View.OnClickListener onClick) {
        Button b = new Button(getContext());
        b.setId(id);
        b.setText(text);
        b.setOnClickListener(onClick);
        return b;
    }

    /** Reports the picked range, earlier date first, at hour and minute 0. */
    private void confirm() {
        Calendar from = dateOf(start);
        Calendar to = end != null ? dateOf(end) : (Calendar) from.clone();
        if (to.before(from)) {
            Calendar swap = from;
            from = to;
            to = swap;
        }
        listener.onDateTimeRecurrenceSet(this, new SelectedDate(from, to), 0, 0,
                SublimeRecurrencePicker.RecurrenceOption.DOES_NOT_REPEAT, null);
    }

    private static Calendar dateOf(DatePicker picker) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return c;
    }
}
