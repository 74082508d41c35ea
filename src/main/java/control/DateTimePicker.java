/*
 * Shows a dialog with a date picker and, when wanted, a 24-hour time picker, both starting on the
 * value parsed from initDateTime, and on OK writes the picked value into the given button as text.
 * The two public methods differ only in whether the time is shown and written; Cancel leaves the
 * button untouched.
 */
package control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.pelnero.multisendingsms.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date and time picker dialog. It opens on initDateTime ("yyyy年MM月dd日 HH:mm" or "yyyy年MM月dd日")
 * and writes the picked value into the button on OK.
 */
public class DateTimePicker {
	private Activity activity;
	private String initDateTime;

	public DateTimePicker(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	/**
	 * Writes "yyyy-MM-dd HH:mm" into inputDate.
	 */
	public void dateTimePicKDialog(Button inputDate) {
		showDialog(inputDate, true);
	}

	/**
	 * Writes "yyyy-MM-dd" into inputDate.
	 */
	public void dateTimePicKDayDialog(Button inputDate) {
		showDialog(inputDate, false);
	}

	private void showDialog(final Button inputDate, final boolean withTime) {
		Calendar calendar = Calendar.getInstance();
		try {
			// A colon means the string carries a time; if parsing fails the stack trace is printed
			// and the pickers open on the current moment. initDateTime must not be null.
			String pattern = initDateTime.contains(":") ? "yyyy年MM月dd日 HH:mm" : "yyyy年MM月dd日";
			calendar.setTime(new SimpleDateFormat(pattern).parse(initDateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		View view = activity.getLayoutInflater().inflate(R.layout.date_time_picker, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timepicker);
		// Calendar months count from 0, as DatePicker's do, so the month passes straight through.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(calendar.get(Calendar.MINUTE));
		timePicker.setVisibility(withTime ? View.VISIBLE : View.GONE);

		new AlertDialog.Builder(activity)
				.setTitle(initDateTime)
				.setView(view)
				.setPositiveButton(activity.getResources().getString(R.string.str_sure), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// getMonth is zero-based, hence the +1: the fifth day of the third month
						// (getMonth 2) at 9:05 gives a four-digit year followed by "-03-05 09:05".
						String date = String.format("%04d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
						if (withTime) {
							date = String.format("%s %02d:%02d", date, timePicker.getHour(), timePicker.getMinute());
						}
						inputDate.setText(date);
					}
				})
				.setNegativeButton(activity.getResources().getString(R.string.str_cancel), null)
				.show();
	}
}
