/*
 * Static helpers that build and immediately show dialogs: confirm alerts, date pickers and time
 * pickers. Most of them return the shown dialog so the caller can dismiss it later; the
 * FragmentManager variant returns nothing.
 */
package net.nordetec.tule.activity.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.Calendar;

public class TcaAlert {
	public static AlertDialog showAlert(final Context context, final String title,
            final String message, final String OkText,DialogInterface.OnClickListener listener) {
		// Uses "取消" (Cancel) as the negative label with no cancel listener, so that button only
		// dismisses the dialog.
		return showAlert(context, title, message, OkText, "取消", listener, null);
	}
	public static AlertDialog showAlert(final Context context, final String title,
            final String message, final String OkText,final String cancelText,DialogInterface.OnClickListener listener,
            DialogInterface.OnClickListener cancellistener) {
        // No dialog is shown for an activity that is already finishing
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
        	 AlertDialog.Builder builder = new AlertDialog.Builder(context);
        	 builder.setTitle(title);
        	 builder.setMessage(message);
        	 builder.setPositiveButton(OkText, listener);
        	 builder.setNegativeButton(cancelText, cancellistener);
        	 AlertDialog dialog = builder.create();
        	 dialog.show();
        	 return dialog;
        } else {
            // Callers must handle null, which is returned when the context is an activity that is
            // finishing. A non-activity context always gets a dialog.
            return null;
        }
    }
	
	 public static void showDatePickerDialog(FragmentManager fragmentManager, final View v) {
	    	
	        DatePickerFragment newFragment = new DatePickerFragment();
	        // The picker is shown as a fragment under the tag "datePicker", and no dialog is
	        // returned.
	        newFragment.show(fragmentManager, "datePicker");
	    }
	    
	 
	  /**
	   * DatePicker日期选择
	   */
	  public static Dialog showDatePickerDialog(Context context,DatePickerDialog.OnDateSetListener dateListener){
		  Calendar calendar = Calendar.getInstance();
		  // Starts on today's date. Calendar.MONTH is zero-based, as DatePickerDialog expects, so
		  // March is passed as 2.
		  DatePickerDialog datePickerDialog = new DatePickerDialog(context, dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		  datePickerDialog.show();
		  return datePickerDialog;
	  }

	  /**
	   * TimerPicker时间选择器
	   */
	  public static Dialog showTimerPickerDialog(Context context,TimePickerDialog.OnTimeSetListener timeListener){
		  Calendar calendar = Calendar.getInstance();
		  // Starts at the current hour and minute, and true selects the 24-hour view.
		  TimePickerDialog timePickerDialog = new TimePickerDialog(context, timeListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
		  timePickerDialog.show();
		  return timePickerDialog;
	  }
	  
}
