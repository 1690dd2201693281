/*
 * Wraps a DatePicker in an AlertDialog with OK and cancel buttons, keeps a title that spells out
 * the chosen date, and reports the result to an OnDateSetListener. The constructor stores the
 * bounds, display flags and day-first choice in static fields, and the picker in a static
 * reference. The static checklowlimit and checkmaxlimit read these statics whenever DatePicker
 * wheels change, so the most recently built dialog sets the limits for every picker. The picker
 * reports each change back through onDateChanged, which rebuilds the title and the calendar used
 * for the weekday.
 */
package m.client.library.addon.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import m.client.android.library.core.utils.CommonLibUtil;

/**
 * A simple dialog containing an {@link DatePicker}.
 */
public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener,DatePicker.OnDateChangedListener
{
	/**
	 * Bundle keys for the picker's date in onSaveInstanceState.
	 */
	public static final String KEY_YEAR = "year";
	public static final String KEY_MONTH = "month";
	public static final String KEY_DAY = "day";

	/**
	 * Static, so it is shared across instances; the static limit checks snap the date through it.
	 */
	public static DatePicker mDatePicker;
	public final OnDateSetListener mCallBack;
	/**
	 * Holds the last date passed to updateTitle; onClick reads its weekday.
	 */
	public final Calendar mCalendar;
	/**
	 * Bounds are static and overwritten by each constructor; months are compared with the
	 * zero-based months the picker passes.
	 */
	public static int MIN_YEAR;
	public static int MIN_MONTH;
	public static int MIN_DAY;
	public static int MAX_YEAR;
	public static int MAX_MONTH;
	public static int MAX_DAY;

	public int LAYOUT_DATE_PICKER_DID = 0;
	public int DATE_PICKER_DID = 0;
	/**
	 * Uses the same bit layout as DatePicker.YEAR, MONTH and DAY.
	 */
	public static int DISPLAY_FLAGS;
	public static boolean DAY_FIRST;

	public int mInitialYear;
	public int mInitialMonth;
	public int mInitialDay;
	/**
	 * Set only by the constructor taking focus arguments; a value above 0 is passed to the picker
	 * in show.
	 */
	public int focusIndex = 0;
	public String focusName = "";
	public Context mContext;

	public final void loadResourceIds(Context context)
	{
		Resources res = context.getResources();
		LAYOUT_DATE_PICKER_DID = res.getIdentifier("addon_popup_date_picker_dialog", "layout", context.getPackageName());
		DATE_PICKER_DID = res.getIdentifier("picker", "id", context.getPackageName());
	}

	/**
	 * The callback used to indicate the user is done filling in
	 * the date.
	 */
	public interface OnDateSetListener 
	{
		/**
		 * @param view The view associated with this listener.
		 * @param year The year that was set.
		 * @param monthOfYear The month that was set (0-11) for compatibility
		 *  with {@link java.util.Calendar}.
		 * @param dayOfMonth The day of the month that was set.
		 */
		void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth, int dayofweek,boolean cancel);
	}

	public DatePickerDialog(Context context,int theme,OnDateSetListener callBack,int type,int year,int monthOfYear,int dayOfMonth,int minyear,int minmonth,int minday,int maxyear,int maxmonth,int maxday,boolean day_first) 
	{
		super(context, theme);
		loadResourceIds(context);
		mContext = context;
		mCallBack = callBack;
		mInitialYear = year;
		mInitialMonth = monthOfYear;
		mInitialDay = dayOfMonth;
		// These statics must be set before the layout is inflated below, because DatePicker's
		// constructor reads DAY_FIRST in arrangePickers, and updateTitle reads the flags right
		// after.
		DAY_FIRST = day_first;
		MIN_YEAR = minyear;
		MIN_MONTH = minmonth;
		MIN_DAY = minday;
		MAX_YEAR = maxyear;
		MAX_MONTH = maxmonth;
		MAX_DAY = maxday;
		DISPLAY_FLAGS = type;

		mCalendar = Calendar.getInstance();
		updateTitle(mInitialYear, mInitialMonth, mInitialDay);

		// setButton and setButton2 register the positive and negative buttons; onClick tells them
		// apart by which.
		setButton(CommonLibUtil.getResourceString(context, "mp_ok"), this);
		setButton2(CommonLibUtil.getResourceString(context, "mp_cancel"), this);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(LAYOUT_DATE_PICKER_DID, null);
		setView(view);
		mDatePicker = (DatePicker) view.findViewById(DATE_PICKER_DID);
		// The picker starts with all wheels visible; this hides the ones whose bits are clear in
		// type.
		mDatePicker.setType(type);
		// With this dialog as listener, every wheel change rebuilds the title.
		mDatePicker.init(mInitialYear, mInitialMonth, mInitialDay, this);
	}

	public DatePickerDialog(Context context,int theme,OnDateSetListener callBack,int year,int monthOfYear,int dayOfMonth,int minyear,int minmonth,int minday,int maxyear,int maxmonth,int maxday,boolean day_first) 
	{
		this(context, theme, callBack,DatePicker.TYPE_ALL, year, monthOfYear, dayOfMonth, minyear, minmonth, minday, maxyear, maxmonth, maxday, day_first);
	}

	public DatePickerDialog(Context context,OnDateSetListener callBack,int type,int year,int monthOfYear,int dayOfMonth,int minyear,int minmonth,int minday,int maxyear,int maxmonth,int maxday,boolean day_first) 
	{
		// The overloads default the theme from DatePickerUtils.getContextStyle and, where no type
		// is given, the type to DatePicker.TYPE_ALL.
		this(context, DatePickerUtils.getContextStyle(context),callBack,type, year, monthOfYear, dayOfMonth,minyear,minmonth,minday,maxyear,maxmonth, maxday, day_first);
	}

	public DatePickerDialog(Context context,OnDateSetListener callBack,int type,int year,int monthOfYear,int dayOfMonth,int minyear,int minmonth,int minday,int maxyear,int maxmonth,int maxday,boolean day_first,int focusIndex,String focusName) 
	{
		this(context, DatePickerUtils.getContextStyle(context),callBack,type, year, monthOfYear, dayOfMonth,minyear,minmonth,minday,maxyear,maxmonth, maxday, day_first);
		this.focusIndex = focusIndex;
		this.focusName = focusName;
	}

	public DatePickerDialog(Context context,OnDateSetListener callBack,int year,int monthOfYear,int dayOfMonth,int minyear,int minmonth,int minday,int maxyear,int maxmonth,int maxday,boolean day_first) 
	{
		this(context, DatePickerUtils.getContextStyle(context),callBack,DatePicker.TYPE_ALL, year, monthOfYear, dayOfMonth,minyear,minmonth,minday,maxyear,maxmonth, maxday, day_first);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		if (mCallBack != null)
		{
			if (which == BUTTON1) 
			{ // OK  
				mDatePicker.clearFocus();
				// The weekday from Date.getDay, 0 for Sunday to 6 for Saturday, is sent only when
				// the day wheel is shown; otherwise it is -1.
				if((DISPLAY_FLAGS & DatePicker.DAY) != 0)
				{
					mCallBack.onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(),mDatePicker.getDayOfMonth(),mCalendar.getTime().getDay(),false);
				}else{
					mCallBack.onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(),mDatePicker.getDayOfMonth(),-1,false);
				}
			}else{
				// Any other button counts as cancel; the picker's current date is still passed,
				// with weekday -1 and cancel true.
				mCallBack.onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(),mDatePicker.getDayOfMonth(),-1,true);
			}
		}
	}

	/**
	 * Returns true when the date is on or after the lower bound, and a year below the bound fails
	 * with no change. In the bound year, an earlier month, or an earlier day in the bound month,
	 * snaps the picker to the bound through updateDate and returns false. Example with bound 2020,
	 * index 3, day 15: (2020, 3, 10) calls updateDate(2020, 3, 15) and returns false, while (2020,
	 * 4, 1) returns true.
	 */
	public static boolean checklowlimit(int year,int month,int day)
	{
		if(MIN_YEAR > year)
		{
			return false;
		}else if(MIN_YEAR == year){
			if(MIN_MONTH > month)
			{
				mDatePicker.updateDate(year, MIN_MONTH, MIN_DAY);
			}else if(MIN_MONTH == month){
				if(MIN_DAY > day)
				{
					mDatePicker.updateDate(year, month, MIN_DAY);
				}else{
					return true;
				}
			}else{
				return true;
			}
		}else{
			return true;
		}
		return false;
	}
	
	/**
	 * Mirrors checklowlimit for the upper bound. A later year fails with no change. In the bound
	 * year, a later month snaps to MAX_MONTH and MAX_DAY, and a later day in the bound month snaps
	 * to MAX_DAY; both return false.
	 */
	public static boolean checkmaxlimit(int year,int month,int day)
	{
		if(MAX_YEAR < year)
		{
			return false;
		}else if(MAX_YEAR == year){
			if(MAX_MONTH < month)
			{
				mDatePicker.updateDate(year, MAX_MONTH, MAX_DAY);
			}else if(MAX_MONTH == month){
				if(MAX_DAY < day)
				{
					mDatePicker.updateDate(year, month, MAX_DAY);
				}else{
					return true;
				}
			}else{
				return true;
			}
		}else{
			return true;
		}
		return false;
	}

	@Override
	public void onDateChanged(DatePicker view, int year,int month, int day) 
	{
		updateTitle(year, month, day);
	}

	/**
	 * Writes the date into mCalendar, then builds the title from the parts whose flags are set.
	 * Each part is a number plus a unit string from resources, in day-month-year order when
	 * DAY_FIRST is set and year-month-day otherwise. The weekday name is added only when both day
	 * and month are shown; e.g. TYPE_ALL for 15 March 2024 adds that day's weekday after the
	 * parts.
	 */
	public final void updateTitle(int year, int month, int day) 
	{
		mCalendar.set(Calendar.YEAR, year);
		mCalendar.set(Calendar.MONTH, month);
		mCalendar.set(Calendar.DAY_OF_MONTH, day);

		StringBuffer title = new StringBuffer();
		if(DAY_FIRST)
		{
			if((DISPLAY_FLAGS & DatePicker.DAY) != 0)
			{
				title.append(new SimpleDateFormat("dd").format(mCalendar.getTime())+ " ");
				title.append(CommonLibUtil.getResourceString(mContext,"mp_addon_popup_day"));
			}
			if((DISPLAY_FLAGS & DatePicker.MONTH) != 0)
			{
				// A space separates parts only when something precedes them.
				if(title.length() != 0)
				{
					title.append(" ");
				}
				title.append(new SimpleDateFormat("MM").format(mCalendar.getTime())+ " ");
				title.append(CommonLibUtil.getResourceString(mContext,"mp_addon_popup_month"));
			}
			if((DISPLAY_FLAGS & DatePicker.YEAR) != 0)
			{
				if(title.length() != 0)
				{
					title.append(" ");
				}
				title.append(new SimpleDateFormat("yyyy").format(mCalendar.getTime())+ " ");
				title.append(CommonLibUtil.getResourceString(mContext,"mp_addon_popup_year")+ " ");
			}
		}else{
			if((DISPLAY_FLAGS & DatePicker.YEAR) != 0)
			{
				title.append(new SimpleDateFormat("yyyy").format(mCalendar.getTime())+ " ");
				title.append(CommonLibUtil.getResourceString(mContext,"mp_addon_popup_year")+ " ");
			}
			if((DISPLAY_FLAGS & DatePicker.MONTH) != 0)
			{
				if(title.length() != 0)
				{
					title.append(" ");
				}
				title.append(new SimpleDateFormat("MM").format(mCalendar.getTime())+ " ");
				title.append(CommonLibUtil.getResourceString(mContext,"mp_addon_popup_month"));
			}
			if((DISPLAY_FLAGS & DatePicker.DAY) != 0)
			{
				if(title.length() != 0)
				{
					title.append(" ");
				}
				title.append(new SimpleDateFormat("dd").format(mCalendar.getTime())+ " ");
				title.append(CommonLibUtil.getResourceString(mContext,"mp_addon_popup_day"));
			}
		}
		if((DISPLAY_FLAGS & DatePicker.DAY) != 0 && (DISPLAY_FLAGS & DatePicker.MONTH) != 0)
		{
			setTitle(title.toString() + " " + week_str(mCalendar.getTime().getDay()));
		}else{
			setTitle(title.toString());
		}
	}

	@Override
	public Bundle onSaveInstanceState() 
	{
		Bundle state = super.onSaveInstanceState();
		// The picker's current fields are saved, not the initial values, so restored state keeps
		// the user's choice.
		state.putInt(KEY_YEAR, mDatePicker.getYear());
		state.putInt(KEY_MONTH, mDatePicker.getMonth());
		state.putInt(KEY_DAY, mDatePicker.getDayOfMonth());
		return state;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
		final int year = savedInstanceState.getInt(KEY_YEAR);
		final int month = savedInstanceState.getInt(KEY_MONTH);
		final int day = savedInstanceState.getInt(KEY_DAY);
		// init registers this dialog as listener again and refreshes the wheels; the title is
		// rebuilt separately because init does not notify.
		mDatePicker.init(year, month, day, this);
		updateTitle(year, month, day);
	}
	
	@Override
	public void show() 
	{
		super.show();
		// Focus is applied after super.show, once the dialog's views are shown.
		if(focusIndex > 0){
			mDatePicker.setFocus(focusIndex);
		}
	}
	
	public void updateDate(int year, int month, int day) 
	{
		// Records the new values as the initial ones and passes them to the picker, which applies
		// them without limit checks.
		mInitialYear = year;
		mInitialMonth = month;
		mInitialDay =day;
		mDatePicker.updateDate(year, month, day);
	}
	
	/**
	 * Maps a Date.getDay index to a name from resources; any value outside 0 to 6 gives an empty
	 * string.
	 */
	public String week_str(int i)
	{
		switch(i)
		{
		case 0:
			return CommonLibUtil.getResourceString(mContext,"mp_addon_popup_sunday");
		case 1:
			return CommonLibUtil.getResourceString(mContext,"mp_addon_popup_monday");
		case 2:
			return CommonLibUtil.getResourceString(mContext,"mp_addon_popup_tuesday");
		case 3:
			return CommonLibUtil.getResourceString(mContext,"mp_addon_popup_wednesday");
		case 4:
			return CommonLibUtil.getResourceString(mContext,"mp_addon_popup_thursday");
		case 5:
			return CommonLibUtil.getResourceString(mContext,"mp_addon_popup_friday");
		case 6:
			return CommonLibUtil.getResourceString(mContext,"mp_addon_popup_saturday");
		default:
			return "";
		}
	}
	
}
