// Stand-in for SublimePicker's SublimeOptions: which picker to show and whether a date range may be picked.
package com.appeaser.sublimepickerlibrary.helpers;

import android.os.Parcel;
import android.os.Parcelable;

public class SublimeOptions implements Parcelable {

    /**
     * Only DATE_PICKER exists in this stub; the library's enum also offers time and recurrence
     * pickers.
     */
    public enum Picker {
        DATE_PICKER
    }

    private boolean canPickDateRange;
    private Picker pickerToShow = Picker.DATE_PICKER;

    public SublimeOptions() {
    }

    public SublimeOptions setCanPickDateRange(boolean canPickDateRange) {
        this.canPickDateRange = canPickDateRange;
        return this;
    }

    public boolean canPickDateRange() {
        return canPickDateRange;
    }

    public SublimeOptions setPickerToShow(Picker picker) {
        pickerToShow = picker;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(canPickDateRange ? 1 : 0);
        dest.writeString(pickerToShow.name());
    }

    public static final Creator<SublimeOptions> CREATOR = new Creator<SublimeOptions>() {
        @Override
        public SublimeOptions createFromParcel(Parcel in) {
            return new SublimeOptions().setCanPickDateRange(in.readInt() != 0)
                    .setPickerToShow(Picker.valueOf(in.readString()));
        }

        @Override
        public SublimeOptions[] newArray(int size) {
            return new SublimeOptions[size];
        }
    };
}
