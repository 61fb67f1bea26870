/*
 * Builds the picker view from the fragment arguments. Both picker outcomes go through one
 * SublimeListener, which passes them to whatever callback is set at that moment and then dismisses
 * the dialog. The callback can therefore be set before or after the view is created, as long as it
 * is set before the user acts. Without a callback the dialog still closes on either outcome.
 */
package dev.nullpointer.baktiattendance.crypto;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.appeaser.sublimepickerlibrary.SublimePicker;
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListener;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

/**
 * Dialog showing a SublimePicker set up from the SublimeOptions in its arguments under
 * "SUBLIME_OPTIONS". The pick or the cancel goes to the callback, then the dialog closes.
 */
public class DatePickerDialogFragment extends DialogFragment {

    /**
     * onCancel reports a cancel, and onDateSelected receives the picker's values unchanged;
     * exactly one of the two is called per pick.
     */
    public interface OnDateSelectedListener {
        void onCancel();

        void onDateSelected(SelectedDate selectedDate, int hourOfDay, int minute,
                            SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                            String recurrenceRule);
    }

    /** Not kept across re-creation: a re-created dialog closes without calling back. */
    private OnDateSelectedListener callback;

    public void setCallback(OnDateSelectedListener callback) {
        this.callback = callback;
    }

    /**
     * The listener is a field, so every onCreateView hands the same instance to initializePicker.
     * It reads callback only when an event arrives.
     */
    private final SublimeListener listener = new SublimeListener() {
        @Override
        public void onCancelled() {
            // The null check lets a dialog that has no callback, such as one re-created by the
            // system, still close on cancel.
            if (callback != null) {
                callback.onCancel();
            }
            dismiss();
        }

        @Override
        public void onDateTimeRecurrenceSet(SublimePicker picker, SelectedDate selectedDate,
                                            int hourOfDay, int minute,
                                            SublimeRecurrencePicker.RecurrenceOption option,
                                            String recurrenceRule) {
            if (callback != null) {
                callback.onDateSelected(selectedDate, hourOfDay, minute, option, recurrenceRule);
            }
            dismiss();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SublimePicker picker = new SublimePicker(getActivity());
        // Missing arguments or a missing key fall back to default SublimeOptions instead of
        // failing.
        SublimeOptions options = getArguments() != null
                ? getArguments().getParcelable("SUBLIME_OPTIONS") : null;
        picker.initializePicker(options != null ? options : new SublimeOptions(), listener);
        return picker;
    }
}
