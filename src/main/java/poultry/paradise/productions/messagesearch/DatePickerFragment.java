package poultry.paradise.productions.messagesearch;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Picks one end of the date range and returns the result through setStartDate or setEndDate.
 */
public class DatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {
    private AdvancedSearchDialog listener;
    private boolean isStartPicker;
    // start and end dates of the search range
    Calendar startDate = null;
    Calendar endDate = null;


    /**
     * Must be called before show(), because onCreateDialog reads these fields. Replacing a null
     * calendar later changes only this fragment's field, not the query.
     */
    public void configure(AdvancedSearchDialog l, boolean startDp, Calendar startDate, Calendar endDate){
        listener = l;
        isStartPicker = startDp;
        this.startDate = startDate;
        this.endDate = endDate;
        setTargetFragment(l, startDp ? 1 : 0);//kept by the system when it recreates this picker
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (listener == null) {//recreated by the system: the dialog and the picker's end come back as the target
            SearchQuery terms = ((MainActivity) getActivity()).searchTerms;
            configure((AdvancedSearchDialog) getTargetFragment(), getTargetRequestCode() == 1,
                    terms.getFromDate(), terms.getToDate());
        }
        //get default values for date picker
        final Calendar c = Calendar.getInstance();
        DatePickerDialog myPickerDialog;
        if (isStartPicker) {
            if (startDate == null)
                startDate = Calendar.getInstance();
            myPickerDialog = new DatePickerDialog(getActivity(), this,
                    startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH));
        } else {
            if (endDate == null)
                endDate = Calendar.getInstance();
            myPickerDialog = new DatePickerDialog(getActivity(), this,
                    endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));
        }

        //get the max and min time
        long maxTime = 0, minTime = 0;
        // set() changes only year, month and day, so c keeps the current time of day. Example: at
        // 10:00, max is 11:00 on the end date and min is 10:00 six years earlier.
        if (isStartPicker) {
            //start date may go up to the end date and back six years
            c.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));
            c.add(Calendar.HOUR, 1);
            maxTime = c.getTime().getTime();
            c.add(Calendar.YEAR, -6);
            c.add(Calendar.HOUR, -1);
            minTime = c.getTime().getTime();
        } else {//if EndDate picker
            //end date may go from the start date up to now
            c.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH));
            // The minimum is the start date one hour before the current time of day. The maximum
            // is one hour from now.
            c.add(Calendar.HOUR, -1);
            minTime = c.getTime().getTime();
            c.setTime(new Date());
            c.add(Calendar.HOUR, 1);
            maxTime = c.getTime().getTime();
        }
        myPickerDialog.getDatePicker().setMinDate(minTime);
        myPickerDialog.getDatePicker().setMaxDate(maxTime);
        return myPickerDialog;
    }

    /**
     * cal keeps the current time of day. month is zero-based, as DatePicker reports it.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        //set the calendar to the picked date
        cal.set(year, month, day);

        if (isStartPicker)
            listener.setStartDate(cal);
        else
            listener.setEndDate(cal);

    }
}
