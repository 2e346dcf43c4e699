/*
 * Collects timing marks in a static list and returns them all as a JSON array string. Each
 * recordTime call appends a name, a type and a millisecond timestamp.
 */
package org.velreren.basecore.taskmanager.impl.time;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.concurrent.CopyOnWriteArrayList;

public class TaskTime 
{
	/**
	 * Copy-on-write lets records be added while another thread serializes the list.
	 */
	private static CopyOnWriteArrayList<JsonObject> mTime = new CopyOnWriteArrayList<JsonObject>();
	
	public static String getTimeCollect()
	{
		return new Gson().toJson(mTime);
	}
	
	public static void recordTime(String name,String type)
	{
		// nanoTime is not wall-clock time, so only differences between records mean anything.
		long time = System.nanoTime() / 1000000;
		
		JsonObject obj = new JsonObject();
		
		obj.addProperty("name", name);
		
		obj.addProperty("type", type);
		
		obj.addProperty("time", time);
		
		mTime.add(obj);
	}
}
