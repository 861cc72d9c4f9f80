package unnamed;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * The app's date picker dialog, titled for picking the item's date.
 */
public class DateDialog extends DatePickerDialog {

    /**
     * month is zero-based, as DatePickerDialog expects: January is 0.
     */
    public DateDialog(Context context, OnDateSetListener listener, int year, int month, int day) {
        super(context, listener, year, month, day);
        setTitle(ResourceIds.string.lf_pick_date);
    }
}
