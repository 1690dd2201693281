/*
 * A date-picking view built from three NumberPicker wheels for year, month and day. The layout is
 * inflated from resources looked up by name. The selected date lives in this view's own fields,
 * with a zero-based month. Every wheel change is first tested against the limits held in
 * DatePickerDialog. An accepted change updates the fields and notifies the listener, and month and
 * year changes also clamp the day. A rejected change sets the wheel back. refreshPickers pushes
 * the fields into the wheels, arrangePickers orders the wheels to follow the device date pattern,
 * and SavedState keeps the date across state saving.
 */
package m.client.library.addon.popup;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The DatePicker defines a *view* of a particular day of any particular year
 * or month.
 * The user can scroll the day of month wheel up or down (the wheel
 * built into this DatePicker) to get the desired day of the month.
 * Likewise for the month and year wheels.
 */
public class DatePicker extends FrameLayout
{
	/**
	 * Bit flags for setType; TYPE_ALL is 1 | 2 | 4, so all three wheels stay visible.
	 */
	public static final int YEAR = 1;
	public static final int MONTH = 1 << 1;
	public static final int DAY = 1 << 2;
	public static final int TYPE_ALL = 7;

	/** Minimum year that can be set */
	public static final int MIN_YEAR = 1900;
    
    /** Maximum year that can be set */
	public static final int MAX_YEAR = 2100;

	/**
	 * Wheels are found by id in the inflated layout; arrangePickers later places them in the
	 * container in display order.
	 */
	public final NumberPicker mYearPicker;
	public final NumberPicker mMonthPicker;
	public final NumberPicker mDayPicker;
	/**
	 * Selected date; mMonth is zero-based like Calendar, while the month wheel shows 1 to 12.
	 */
	public int mYear;
	public int mMonth;
	public int mDay;
	public int type;
	/**
	 * Resource ids resolved by name in loadResourceIds; they stay 0 until then.
	 */
	public int layoutResId = 0;
	public int dayResId = 0;
	public int monthResId = 0;
	public int yearResId = 0;
	public int parentResId = 0;
	/**
	 * Receives each change; may be null, and init replaces it.
	 */
	public OnDateChangedListener mOnDateChangedListener;

	/** An interface callback when the date changes */
	public interface OnDateChangedListener
	{
		void onDateChanged(DatePicker view, int year, int month, int day);
	}

	public DatePicker(Context context) 
	{
		this(context, null);
	}

	public DatePicker(Context context, AttributeSet attrs) 
	{
		this(context, attrs, 0);
	}

	public DatePicker(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		// The ids must be resolved before inflating, since layoutResId and the wheel ids are read
		// right after.
		loadResourceIds(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layoutResId, this, true);

		mDayPicker = (NumberPicker)findViewById(dayResId);
		mDayPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		mDayPicker.setMaxLength(2);
		mDayPicker.setSpeed(100);
		mDayPicker.setOnChangeListener(new NumberPicker.OnChangedListener() 
		{
			@Override
			public void onChanged(NumberPicker picker, int oldVal, int newVal) 
			{
				// The new day is tested with the current year and month; a limit check may itself
				// move the date through updateDate and then return false.
				boolean withinLowLimit = DatePickerDialog.checklowlimit(mYear,mMonth,newVal);
				if(withinLowLimit && DatePickerDialog.checkmaxlimit(mYear,mMonth,newVal))
				{
					mDay = newVal;
					if (mOnDateChangedListener != null) 
					{
						mOnDateChangedListener.onDateChanged(DatePicker.this, mYear, mMonth, mDay);
					}
				}else{
					// Rejected day: the wheel goes back to the value it showed before the scroll.
					mDayPicker.setCurrent(oldVal);
				}
			}
		});

		mMonthPicker = (NumberPicker)findViewById(monthResId);
		mMonthPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		// Short month names of the default locale; arrangePickers uses them only to choose between
		// the short and medium date formats.
		String[] mShortMonths = new DateFormatSymbols().getShortMonths();
		
		mMonthPicker.setRange(1, 12);
		mMonthPicker.setMaxLength(2);
		mMonthPicker.setSpeed(200);
		mMonthPicker.setOnChangeListener(new NumberPicker.OnChangedListener() 
		{
			@Override
			public void onChanged(NumberPicker picker, int oldVal, int newVal) 
			{
				// The wheel value is 1-based, so newVal - 1 gives the zero-based month that the
				// fields and the limit checks use.
				boolean withinLowLimit = DatePickerDialog.checklowlimit(mYear,newVal - 1,mDay);
				if(withinLowLimit && DatePickerDialog.checkmaxlimit(mYear,newVal - 1,mDay))
				{
					mMonth = newVal - 1;
					// keep the day within the length of the new month
					clampDayOfMonth();
					if (mOnDateChangedListener != null) 
					{
						mOnDateChangedListener.onDateChanged(DatePicker.this, mYear,mMonth, mDay);
					}
					new StringBuilder().append("mMonthPicker mDay: ").append(mDay);
					// The day range follows the month, e.g. moving from 31 January to February
					// clamps the day to 28 or 29 and the wheel shrinks to match.
					refreshDayPicker();
				}else{
					// Rejected month: the listener still hears the stored date, possibly snapped
					// by the check, and the wheel returns to mMonth + 1. Example with lower bound
					// 2020, index 3, day 15: at 2020 index 5, turning the wheel to 3 gives index
					// 2, the low check calls updateDate(2020, 3, 15), and the wheel shows 4.
					if (mOnDateChangedListener != null)
					{
						mOnDateChangedListener.onDateChanged(DatePicker.this, mYear, mMonth, mDay);
					}
					mMonthPicker.setCurrent(mMonth+1);
				}
			}
		});
		
		mYearPicker = (NumberPicker)findViewById(yearResId);
		mYearPicker.setMaxLength(4);
		mYearPicker.setSpeed(100);
		mYearPicker.setOnChangeListener(new NumberPicker.OnChangedListener() 
		{
			@Override
			public void onChanged(NumberPicker picker, int oldVal, int newVal) 
			{
				boolean withinLowLimit = DatePickerDialog.checklowlimit(newVal,mMonth,mDay);
				if(withinLowLimit && DatePickerDialog.checkmaxlimit(newVal,mMonth,mDay))
				{
					mYear = newVal;
					// A year change can shorten February, e.g. 29 February 2024 becomes 28 when
					// the year moves to 2023.
					clampDayOfMonth();
					
					if (mOnDateChangedListener != null) 
					{
						mOnDateChangedListener.onDateChanged(DatePicker.this, mYear,mMonth, mDay);
					}
					refreshDayPicker();
				}else{
					if (mOnDateChangedListener != null)
					{
						mOnDateChangedListener.onDateChanged(DatePicker.this, mYear, mMonth, mDay);
					}
					mYearPicker.setCurrent(mYear);
				}
			}
		});
		// All three wheels start visible; a dialog later hides some through setType with its own
		// flags.
		setType(TYPE_ALL);
		mYearPicker.setRange(MIN_YEAR, MAX_YEAR);
		
		// initialize to current date
		Calendar calendar = Calendar.getInstance();
		// The listener is null here, so this first fill notifies nobody.
		init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH), null);
		
		arrangePickers(mShortMonths);
        
		// Pushes a disabled state read from the attributes down to the three wheels through the
		// override below.
		if (!isEnabled()) 
		{
			setEnabled(false);
		}
	}

	/**
	 * Initialize the state.
	 *
	 * @param year
	 *            The initial year.
	 * @param monthOfYear
	 *            The initial month <strong>starting from zero</strong>.
	 * @param dayOfMonth
	 *            The initial day of the month.
	 * @param onDateChangedListener
	 *            How user is notified date is changed by user, can be null.
	 */
	public void init(int year, int monthOfYear, int dayOfMonth,OnDateChangedListener onDateChangedListener) 
	{
		// Stores the date without range or limit checks, then shows it in the wheels.
		mYear = year;
		mMonth = monthOfYear;
		mDay = dayOfMonth;
		mOnDateChangedListener = onDateChangedListener;
		refreshPickers();
	}

	@Override
	public void dispatchRestoreInstanceState(SparseArray<Parcelable> container) 
	{
		// Only this view's own state is thawed, not the wheels'; onRestoreInstanceState then
		// rebuilds the wheels from the saved fields.
		dispatchThawSelfOnly(container);
	}
	
	public final void loadResourceIds(Context context)
	{
		Resources res = context.getResources();
		// Each id is looked up by name in the app's package at run time.
		layoutResId = res.getIdentifier("addon_popup_date_picker", "layout", context.getPackageName());
		parentResId = res.getIdentifier("parent", "id", context.getPackageName());
		dayResId = res.getIdentifier("day", "id", context.getPackageName());
		monthResId = res.getIdentifier("month", "id", context.getPackageName());
		yearResId = res.getIdentifier("year", "id", context.getPackageName());
	}

	/**
	 * Adjust the {@code mDay} to the last day of the current month if it is beyond it
	 */
	public final void clampDayOfMonth()
	{
		// Builds the first day of the stored month and reads its actual maximum. For example, 2024
		// with index 1 gives "20240201" and a maximum of 29. A stored day of 31 then becomes 29,
		// and smaller days are left alone.
		DateFormat df =  new SimpleDateFormat("yyyyMMdd");
		Date monthStartDate = null;
		try {
			monthStartDate = df.parse(String.format("%04d%02d%02d",mYear, mMonth + 1, 1));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(monthStartDate);
		int maxDay = calendar.getActualMaximum(Calendar.DATE);
		if(mDay > maxDay)
		{
			mDay = maxDay;
		}
	}

	/**
	 * Limits the day wheel to the month's length from getCustomActualMaximum, then selects mDay;
	 * clampDayOfMonth keeps mDay within that range after month and year changes.
	 */
	public final void refreshDayPicker()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.set(mYear, mMonth, mDay);
		
		int maxDay = getCustomActualMaximum(mYear, mMonth);
		mDayPicker.setRange(1,maxDay);
		mDayPicker.setCurrent(mDay);
	}

	public final void refreshPickers()
	{
		refreshDayPicker();
		mYearPicker.setCurrent(mYear);
		mMonthPicker.setCurrent(mMonth+1);
	}

	/**
	 * Finds the month's length by probing upward from the calendar's least maximum, 28 for
	 * Gregorian, to its maximum, 31. For February 2023, day 28 reads back as 28, so max stays 28.
	 * Day 29 rolls over to 1 March in the lenient copy, reads back as 1, and 28 is returned.
	 */
	public int getCustomActualMaximum(int year,int month) 
	{
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		int threshold = calendar.getLeastMaximum(Calendar.DATE);
		int limit = calendar.getMaximum(Calendar.DATE);
		// A calendar whose months all have one length needs no probing.
		if (threshold == limit) 
		{
			return threshold;
		}

		// The probe runs on a lenient clone, so out-of-range days roll into the next month instead
		// of being rejected, and the original calendar stays unchanged.
		Calendar work = (Calendar)calendar.clone();
		work.setLenient(true);
		int max = threshold;

		// probe day by day until the lenient calendar rolls over into the next month
		for (;;) 
		{
			work.set(Calendar.DATE, threshold);
			if (work.get(Calendar.DATE) != threshold) 
			{
				break;
			}
			max = threshold;
			if (++threshold > limit) 
			{
				break;
			}
		}

		return max;
	}

	public final void arrangePickers(String[] mShortMonths)
	{
		boolean dateMonth = false;
		boolean dateDay = false;
		boolean dateYear = false;

		String pattern;
		java.text.DateFormat dateF;
		// If the first short month name begins with '1', months are numeric and the short date
		// format is used; otherwise the medium format is used.
		if(mShortMonths[0].startsWith("1")){
			dateF = android.text.format.DateFormat.getDateFormat(getContext());
		}else{
			dateF = android.text.format.DateFormat.getMediumDateFormat(getContext());
		}
        
		if (dateF instanceof SimpleDateFormat) 
		{
			pattern = ((SimpleDateFormat) dateF).toPattern();
		} else {
			// Shouldn't happen, but just in case.
			pattern = new String(android.text.format.DateFormat.getDateFormatOrder(getContext()));
		}

		// Empties the container, so each call, including those from updateDate, lays out the
		// wheels afresh.
		LinearLayout parent = (LinearLayout)findViewById(parentResId);
		parent.removeAllViews();

		// DAY_FIRST walks the pattern backwards, reversing the order; e.g. "yyyy. M. d." places
		// year, month, day going forwards but day, month, year going backwards.
		if(DatePickerDialog.DAY_FIRST)
		{
			boolean quote = false;
			for (int i = pattern.length() - 1; i >= 0; i--) 
			{
				char ch = pattern.charAt(i);
				// Text inside single quotes is literal, so letters there place no wheel.
				if (ch == '\'') 
				{
					quote = !quote;
				}
				if (!quote) 
				{
					switch (ch) 
					{
					case 'M':
					case 'L':
						// Only the first occurrence of a letter adds its wheel, so "MMM" adds the
						// month wheel once.
						if (!dateMonth)
						{
							parent.addView(mMonthPicker);
						}
						dateMonth = true;
						break;
					case 'd':
						if (!dateDay)
						{
							parent.addView(mDayPicker);
						}
						dateDay = true;
						break;
					case 'y':
						if (!dateYear)
						{
							parent.addView(mYearPicker);
						}
						dateYear = true;
						break;
					}
				}
			}
		}else{
			boolean quote = false;
			for (int i = 0; i < pattern.length(); i++) 
			{
				char ch = pattern.charAt(i);
				if (ch == '\'') 
				{
					quote = !quote;
				}
				if (!quote) 
				{
					switch (ch) 
					{
					case 'M':
					case 'L':
						if (!dateMonth)
						{
							parent.addView(mMonthPicker);
						}
						dateMonth = true;
						break;
					case 'd':
						if (!dateDay)
						{
							parent.addView(mDayPicker);
						}
						dateDay = true;
						break;
					case 'y':
						if (!dateYear)
						{
							parent.addView(mYearPicker);
						}
						dateYear = true;
						break;
					}
				}
			}
		}
		// Wheels not found in the pattern are appended in month, day, year order, so all three
		// always end up in the container.
		if(!dateMonth){
			parent.addView(mMonthPicker);
		}
		if(!dateDay){
			parent.addView(mDayPicker);
		}
		if(!dateYear){
			parent.addView(mYearPicker);
		}
	}

	/**
	 * @return The selected year.
	 */
	public int getYear()
	{
		return mYear;
	}

	/**
	 * @return The selected month.
	 */
	public int getMonth() 
	{
		return mMonth;
	}

	/**
	 * @return The selected day of month.
	 */
	public int getDayOfMonth() 
	{
		return mDay;
	}
    
	/**
	 * Updates the current date.
	 *
	 * @param year The year.
	 * @param month The month which is <strong>starting from zero</strong>.
	 * @param dayOfMonth The day of the month.
	 */
	public void updateDate(int year, int month, int dayOfMonth) 
	{
		// Sets the fields without clamping or limit checks; the limit checks call this to snap the
		// date, and each call redoes the wheel layout.
		mYear = year;
		mMonth = month;
		mDay = dayOfMonth;
		refreshPickers();
		arrangePickers(new DateFormatSymbols().getShortMonths());
	}

	@Override
	public Parcelable onSaveInstanceState() 
	{
		Parcelable superState = super.onSaveInstanceState();
		// Only year, month and day are saved beside the super state.
		return new SavedState(superState, mYear, mMonth, mDay);
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) 
	{
		// The state is expected to be a SavedState made by onSaveInstanceState.
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// The wheels are refreshed here, so they show the restored fields.
		mYear = ss.getYear();
		mMonth = ss.getMonth();
		mDay = ss.getDay();
		refreshPickers();
	}

	@Override
	public void setEnabled(boolean enabled) 
	{
		super.setEnabled(enabled);
		// The wheels are separate child views, so each one receives the flag itself.
		mDayPicker.setEnabled(enabled);
		mMonthPicker.setEnabled(enabled);
		mYearPicker.setEnabled(enabled);
	}
	
	/**
	 * Clearing a bit hides that wheel; a set bit never makes a hidden wheel visible again.
	 * Example: type 3 (YEAR | MONTH) hides only the day wheel.
	 */
	public void setType(int type)
	{
		this.type = type;
		if((type & YEAR) == 0)
		{
			mYearPicker.setVisibility(View.GONE);
		}
		if((type & MONTH) == 0)
		{
			mMonthPicker.setVisibility(View.GONE);
		}
		if((type & DAY) == 0)
		{
			mDayPicker.setVisibility(View.GONE);
		}
	}
	
	public void setFocus(int index){
		// The index goes to the year wheel only.
		mYearPicker.setFocus(index);
	}

	/**
	 * Class for managing state storing/restoring.
	 */
	public static class SavedState extends BaseSavedState 
	{
		public final int mYear;
		public final int mMonth;
		public final int mDay;

		/**
		 * Constructor called from {@link DatePicker#onSaveInstanceState()}
		 */
		public SavedState(Parcelable superState, int year, int month, int day) 
		{
			super(superState);
			mYear = year;
			mMonth = month;
			mDay = day;
		}

		/**
		 * Constructor called from {@link #CREATOR}
		 */
		public SavedState(Parcel in) 
		{
			super(in);
			mYear = in.readInt();
			mMonth = in.readInt();
			mDay = in.readInt();
		}

		public int getYear() 
		{
			return mYear;
		}

		public int getMonth()
		{
			return mMonth;
		}

		public int getDay() 
		{
			return mDay;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) 
		{
			super.writeToParcel(dest, flags);
			// The write order of year, month and day must match the read order in the Parcel
			// constructor.
			dest.writeInt(mYear);
			dest.writeInt(mMonth);
			dest.writeInt(mDay);
		}

		@SuppressWarnings("all")
		public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() 
		{
			@Override
			public SavedState createFromParcel(Parcel in) 
			{
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size)
			{
				return new SavedState[size];
			}
		};
	}
}
