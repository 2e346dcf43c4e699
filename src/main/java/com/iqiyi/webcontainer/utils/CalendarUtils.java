/*
 * Adds, finds and deletes events in the Android calendar provider through ContentResolver. The
 * simple add writes a nearly day-long all-day event into the first calendar the provider lists.
 * The CalendarEvent add writes into the app's own local calendar, creating it on demand, skips
 * exact duplicates and attaches a reminder. Deleting by title finds the first non-deleted event
 * with that title, then deletes it by id. Each method checks its own permission and signals
 * failure by returning -1 or 0, or by calling onFailure.
 */
package com.iqiyi.webcontainer.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import androidx.core.app.ActivityCompat;
import android.text.TextUtils;

import com.iqiyi.webcontainer.model.CalendarEvent;

import java.util.TimeZone;

import org.velreren.android.corejar.debug.DebugLog;

/*
 * 日程增加、删除、查询
 * 需要权限：READ_CALENDAR, WRITE_CALENDAR
 * */
public class CalendarUtils {

    /**
     * NAME, ACCOUNT_NAME and ACCOUNT_TYPE together identify the app's calendar.
     * getCustomCalendarId searches by all three and addCalendarAccount creates with them, so
     * changing one stops the existing calendar from being found.
     */
    private static final String  CALENDARS_NAME =  "爱奇艺日历";

    private static final String  CALENDARS_ACCOUNT_NAME =  "本地账户";
    private static final String  CALENDARS_ACCOUNT_TYPE =  "LOCAL";

    /**
     * Display name only; lookups do not use it.
     */
    private static final String  CALENDARS_DISPLAY_NAME =  "爱奇艺";
    private static final String  TAG = "CalendarUtils";

    /*
     * 增加日程 (如果日程已存在会创建多个重复日程)
     * title : 日历中显示的标题
     * startMillis : 开始时间 ( 比如今天13:14:14 在此传毫秒数时 需要传递{今天00:00:00转毫秒} - {今天00:00:01转毫秒} )
     * return : 成功返回日程Id 否则返回 -1
     * */
    public static long addCalendarEvent(Context context, String title, long startMillis) {
        // Passes a null mark, so the event's description is stored as null.
        return addCalendarEvent(context, title, startMillis, null);
    }


    /*
     * 增加日程
     * title : 日历中显示的标题
     * startMillis : 开始时间 ( 比如今天13:14:14 在此传毫秒数时 需要传递{今天00:00:00转毫秒} - {今天00:00:01转毫秒} )
     * mark : 日程备注
     * return : 成功返回日程Id 否则返回 -1
     * */
    private static long addCalendarEvent(Context context, String title, long startMillis,
            String mark) {
        // A null or empty title, or a start of zero or less, returns -1 before any permission
        // check.
        if (!TextUtils.isEmpty(title) && startMillis > 0) {

            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR)
                    != PackageManager.PERMISSION_GRANTED) {//没有WRITE_CALENDAR权限！
                return -1;
            }

            // getDefaultCalendarId also needs READ_CALENDAR, so a missing read permission also
            // ends in -1 here.
            long calId = getDefaultCalendarId(context);

            if (calId == -1) {//未找到CalendarId
                return -1;
            }

            ContentValues event = new ContentValues();

            event.put(CalendarContract.Events.TITLE, title);

            event.put(CalendarContract.Events.DESCRIPTION, mark);

            event.put(CalendarContract.Events.CALENDAR_ID, calId);

            event.put(CalendarContract.Events.DTSTART, startMillis);
            // End is start plus 86,400,000 ms minus 1,000 ms. A start of S therefore ends at S +
            // 86,399,000, one second short of a full day.
            event.put(CalendarContract.Events.DTEND, startMillis+86400000-1000);//一天的毫秒数-1秒

            event.put(CalendarContract.Events.HAS_ALARM, 0);

            event.put(CalendarContract.Events.ALL_DAY, 1);  // 0 代表非全天，1 代表全天

            String timeZone = TimeZone.getDefault().getID();
            event.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone);  // 这个是时区，必须有

            Uri newEvent = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);

            if (newEvent == null) return -1L;

            // parseId reads the trailing numeric id segment of the inserted row's URI.
            return ContentUris.parseId(newEvent);
        } else {
            return -1;
        }
    }

    /*
     * 增加日程
     * CalendarEvent : App_A与插件约定好的日程类
     * callback : 添加日程的回调，添加成功返回1，日程已存在返回2，失败返回 errorMsg
     * */
	public static void addCalendarEvent(Context context, CalendarEvent calendarEvent,PhoneSubscribeMarketing.AddCalendarEventCallback callback){
		// allDay is later compared with equals, so a null value from getAllDay throws
		// NullPointerException.
		String allDay = calendarEvent.getAllDay();
		long startTime = calendarEvent.getStartTime();
		long endTime = calendarEvent.getEndTime();
		long alertTime = calendarEvent.getAlertTime();
		String title = calendarEvent.getTitle();
		String description = calendarEvent.getDescription();
		
		// Without READ_CALENDAR the lookup returns -1, so creation is attempted. Without
		// WRITE_CALENDAR that also returns -1 and onFailure fires.
		long id = getCustomCalendarId(context);

		if (id < 0) {
			id = addCalendarAccount(context);
		}

		DebugLog.d(TAG, "addCalendarEvent >>> calendarId == ", id);

		if (id == -1) {
			callback.onFailure("CalendarUtils.addCalendarEvent >>> calendarId == -1");
			return;
		}

		// This check runs after the calendar may already have been created.
		if (ActivityCompat.checkSelfPermission(context,
				Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {//没有WRITE_CALENDAR权限！
			callback.onFailure("CalendarUtils.addCalendarEvent >>> 没有WRITE_CALENDAR权限");
			return;
		}
		//开始生成活动
		ContentValues event = new ContentValues();
		event.put(CalendarContract.Events.CALENDAR_ID,id); //插入账户的id
		event.put(CalendarContract.Events.TITLE, title);
		event.put(CalendarContract.Events.DESCRIPTION, description);

		event.put(CalendarContract.Events.DTSTART,startTime);
		event.put(CalendarContract.Events.DTEND,endTime);
		event.put(CalendarContract.Events.HAS_ALARM,0);

		// Any value other than "0" or "1" leaves ALL_DAY unset, so the provider's default applies.
		if(allDay.equals("0"))event.put(CalendarContract.Events.ALL_DAY, 0);  // 0 代表非全天，1 代表全天
		else if(allDay.equals("1"))event.put(CalendarContract.Events.ALL_DAY, 1);  // 0 代表非全天，1 代表全天

		String timeZone = TimeZone.getDefault().getID();
		event.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone);  // 这个是时区，必须有


		// A null description uses "is null" and drops its argument, because "= ?" never matches
		// NULL in SQL. That case binds three arguments; otherwise four are bound in the same
		// order. The query does not filter by calendar id, so a matching event in any calendar
		// counts as a duplicate.
		String selection = CalendarContract.Events.TITLE + " = ? and "
			+ CalendarContract.Events.DESCRIPTION + (description == null ? " is null and " : " = ? and ") + CalendarContract.Events.DTSTART + " = ? and "
			+ CalendarContract.Events.DTEND + " = ?";
		String[] selectionArgs = description == null
			? new String[]{title,String.valueOf(startTime),String.valueOf(endTime)}
			: new String[]{title,description,String.valueOf(startTime),String.valueOf(endTime)};

		// A null cursor is treated as "no duplicate" and the insert goes ahead.
		Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, selection, selectionArgs,null);
		try {
			//日程已存在
			if(cursor != null && cursor.moveToFirst()){
				// 2 means the event already exists and nothing is inserted.
				callback.onSuccess(2);
				return;
			}
			//开始传递数据
			Uri newEvent = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI,event);
			if(newEvent == null){ //若添加无反应
				callback.onFailure("CalendarUtils.addCalendarEvent >>> insertEventResult == null");
				return ;
			}
			//获取该活动的id
			long eventID = ContentUris.parseId(newEvent);
			DebugLog.d("PhoneSubscribeMarketing", "活动添加到日历成功！");
			//开始添加活动提醒
			ContentValues eventRemind = new ContentValues();
			eventRemind.put(CalendarContract.Reminders.EVENT_ID,eventID);
			// Integer division truncates to whole minutes. An alert 900,000 ms before the start
			// gives 15. An alert after the start gives a negative value, which is stored as is.
			long minutes = (startTime - alertTime) / (60 * 1000);
			DebugLog.d("PhoneSubscribeMarketing",  "CalendarContract.Reminders.MINUTES", minutes);
			eventRemind.put(CalendarContract.Reminders.MINUTES,minutes);

			eventRemind.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_DEFAULT);

			// A failed reminder insert is only logged; the callback below still reports 1.
			Uri newReminder = context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI,eventRemind);
			if(newReminder == null){ //若添加无反应
				DebugLog.d("PhoneSubscribeMarketing","活动添加提醒失败...");
			}else{
				DebugLog.d("PhoneSubscribeMarketing","活动添加提醒成功！");
			}
			callback.onSuccess(1);
		} finally {
			// Runs on every exit, including the early duplicate return.
			if(cursor != null) cursor.close();
		}
	}

    /*
     * 删除日程
     * 需要权限：WRITE_CALENDAR
     * eventID : 要删除的日程Id
     * return > 0 成功 否则失败
     * */
    public static long deleteCalendarEvent(Context context, long eventID) {
        // Missing permission returns 0, the same value as "nothing deleted".
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {//没有WRITE_CALENDAR权限！
            return 0;
        }
        ContentResolver cr = context.getContentResolver();

        // The id is concatenated into the selection. "deleted = 0" skips rows already marked
        // deleted, so a repeat delete returns 0. The return value is the provider's count of
        // deleted rows.
        String selection = CalendarContract.Events._ID + "=" + eventID + " AND "
                + CalendarContract.Events.DELETED + " = 0";

        return cr.delete(CalendarContract.Events.CONTENT_URI, selection, null);
    }

    /*
     * 删除日程(通过title删除)
     * 需要权限：READ_CALENDAR, WRITE_CALENDAR
     * title : 要删除日程的title
     * return > 0 成功 否则失败(未找到删除的日程)
     * */
    public static long deleteCalendarEvent(Context context, String title) {
        // -1 covers an empty title, a missing READ_CALENDAR permission and no match; all of these
        // return 0 without deleting.
        long id = getCalendarEventId(context, title);

        if (id == -1) {
            return 0;
        }

        return deleteCalendarEvent(context, id);
    }

    /*
     * 查询日程Id
     * 需要权限：READ_CALENDAR
     * title : 日程title
     * return : < 0 失败 否则返回查询到得日程Id
     * */
    public static long getCalendarEventId(Context context, String title) {
        if (TextUtils.isEmpty(title)) {
            return -1;
        }

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {//没有READ_CALENDAR权限！
            return -1;
        }

        // Every event in every calendar is fetched with no selection and filtered in Java. The
        // first match in provider order wins, and later events with the same title are left alone.
        Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null);

        if (cursor == null) return -1;
        try {
            // On an empty cursor, moveToFirst fails and isAfterLast is true, so the loop is
            // skipped and -1 is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String titleNow = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));
                int deleted = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.DELETED));
                if (title.equals(titleNow) && deleted == 0) {
                    return cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID));
                }
                cursor.moveToNext();
            }
            return -1;
        } finally {
            cursor.close();
        }


    }

    /**
     * 获取默认日历Id（返回第一个未找到）
     * 需要权限：READ_CALENDAR
     * return : -1 错误 否则返回日历Id
     * */
    private static int getDefaultCalendarId(Context context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {//没有READ_CALENDAR权限！
            DebugLog.d(TAG, "getDefaultCalendarId>>>" + "没有READ_CALENDAR权限！");
            return -1;
        }

        // No selection or sort is used, so the "default" is whichever calendar row the provider
        // returns first, from any account.
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, null, null, null, null);

        if (cursor == null) {
            DebugLog.d(TAG, "getDefaultCalendarId>>>" + "cursor == null");
            return -1;
        }
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            }
            DebugLog.d(TAG, "getDefaultCalendarId>>>" + "未找到CalendarId");
            return -1;
        } finally {
            cursor.close();
        }

    }

    /**
     * 获取用于添加自定义日历的Id（确保日历已经被创建）
     * 需要权限：READ_CALENDAR
     * return : -1 错误 否则返回日历Id
     * */
    private static long getCustomCalendarId(Context context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {//没有READ_CALENDAR权限！
            DebugLog.d(TAG, "getCustomCalendarId>>>" + "没有READ_CALENDAR权限！");
            return -1;
        }

        // Only _ID is projected, so getLong(0) below reads the id.
        String[] projection = {CalendarContract.Calendars._ID};

        String selection =
                "((" + CalendarContract.Calendars.NAME + " = ?) AND (" +
                        CalendarContract.Calendars.ACCOUNT_NAME + " = ?) AND (" +
                        CalendarContract.Calendars.ACCOUNT_TYPE + " = ?))";

        String[] selectionArgs = {CALENDARS_NAME, CALENDARS_ACCOUNT_NAME, CALENDARS_ACCOUNT_TYPE};

        Cursor cursor = context.getContentResolver().
                query(CalendarContract.Calendars.CONTENT_URI,
                        projection,
                        selection,
                        selectionArgs,
                        null);

        if (cursor == null) {
            DebugLog.d(TAG, "getCustomCalendarId>>>" + "cursor == null");
            return -1;
        }
        try {
            if (cursor.moveToFirst()) {
                DebugLog.d(TAG, "getCustomCalendarId>>>", cursor.getLong(0));
                return cursor.getLong(0);
            } else {
                DebugLog.d(TAG, "getCustomCalendarId>>>" + "未找到CalendarId");
                return -1;
            }
        } finally {
            cursor.close();
        }
    }
    
    /*
     * 添加账户
     * 需要权限：WRITE_CALENDAR
     * return : -1 错误 否则返回日历Id
     * */
    private static long addCalendarAccount(Context context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {//没有WRITE_CALENDAR权限！
            DebugLog.d(TAG, "addCalendarAccount>>>" + "没有WRITE_CALENDAR权限！");
            return -1;
        }

        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, CALENDARS_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());

        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
        // The calendar row is inserted as a sync adapter for the LOCAL account; these query
        // parameters name that account.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")

                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)

                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
                .build();
        Uri result = context.getContentResolver().insert(calendarUri, value);
        // A null insert result maps to -1, which callers treat as failure.
        long id = result == null ? -1 : ContentUris.parseId(result);
        DebugLog.d(TAG, "addCalendarAccount # calendarId = ", id);
        return id;
    }

}
