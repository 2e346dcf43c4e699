/*
 * Static getters and setters over one private SharedPreferences file, each public method bound to
 * one fixed key string. A missing key reads as an empty string for text and 0 for numbers, so
 * callers cannot tell an unset value from a stored empty string or zero. Writes go through apply,
 * so a value is visible to reads in this process at once while the disk write finishes in the
 * background.
 */
package app.hijack;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefStore
{
	public static String getCuid(Context ctx){return readString(ctx,"k_cuid","");}

	public static int getCheckCount(Context ctx){return readInt(ctx,"k_c_c",0);}
	/**
	 * Each read and write looks up the file by name; all six helpers repeat the same name and
	 * private mode, so changing it in one place splits the data.
	 */
	private static int readInt(Context ctx, String key, int def){
		SharedPreferences sp=ctx.getSharedPreferences("bd_anti_hijack", Context.MODE_PRIVATE);
		return sp.getInt(key, def);
	}

	/**
	 * Timestamps are stored and returned as given; an unset key reads as 0.
	 */
	public static long getPyTime(Context ctx){return readLong(ctx,"k_py_t",0);}
	public static long getRaTime(Context ctx){return readLong(ctx,"k_ra_t",0);}
	public static long getDownloadTime(Context ctx){return readLong(ctx,"k_du_t",0);}
	private static long readLong(Context ctx, String key, long def){
		SharedPreferences sp=ctx.getSharedPreferences("bd_anti_hijack", Context.MODE_PRIVATE);
		return sp.getLong(key, def);
	}
	public static String getPyToken(Context ctx){return readString(ctx,"k_py","");}
	public static String getH5Cookie(Context ctx){return readString(ctx,"q_h5_ck","");}
	public static long getSessionTime(Context ctx){return readLong(ctx,"k_ss_t",0);}
	private static String readString(Context ctx, String key, String def){
		SharedPreferences sp=ctx.getSharedPreferences("bd_anti_hijack", Context.MODE_PRIVATE);
		return sp.getString(key, def);
	}
	private static void writeInt(Context ctx, String key, int value){
		SharedPreferences sp=ctx.getSharedPreferences("bd_anti_hijack", Context.MODE_PRIVATE);
		// apply returns at once and does not report a failed disk write to the caller.
		sp.edit().putInt(key, value).apply();
	}
	private static void writeLong(Context ctx, String key, long value){
		SharedPreferences sp=ctx.getSharedPreferences("bd_anti_hijack", Context.MODE_PRIVATE);
		sp.edit().putLong(key, value).apply();
	}

	private static void writeString(Context ctx, String key, String value){
		SharedPreferences sp=ctx.getSharedPreferences("bd_anti_hijack", Context.MODE_PRIVATE);
		sp.edit().putString(key, value).apply();
	}

	/**
	 * Setters must use exactly the same key strings as their getters, or stored values become
	 * unreadable.
	 */
	public static void setCuid(Context ctx, String value){writeString(ctx,"k_cuid",value);}
	public static void setCheckCount(Context ctx, int value){writeInt(ctx,"k_c_c",value);}
	public static void setPyToken(Context ctx, String value){writeString(ctx,"k_py",value);}
	public static void setH5Cookie(Context ctx, String value){writeString(ctx,"q_h5_ck",value);}
	public static void setPyTime(Context ctx, long timestamp){writeLong(ctx,"k_py_t",timestamp);}
	public static void setSessionTime(Context ctx, long timestamp){writeLong(ctx,"k_ss_t",timestamp);}
	public static void setDownloadTime(Context ctx, long downloadTime){writeLong(ctx,"k_du_t",downloadTime);}
}
