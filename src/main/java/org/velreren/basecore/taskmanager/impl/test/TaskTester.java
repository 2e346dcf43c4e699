/*
 * Lets a test run skip chosen tasks by name. In launch test mode, building the instance reads a
 * JSON file from a fixed path and stores each listed name in a static map. The isNeedFilter
 * overloads then check a task, or a request's task, against those names. Outside test mode the map
 * stays empty, so nothing is filtered.
 */
package org.velreren.basecore.taskmanager.impl.test;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.taskmanager.Task;
import org.velreren.basecore.taskmanager.TaskRequest;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * 任务测试类，可以模拟过滤特定的任务。<br/>
 * 使用步骤：
 * 1.在"/sdcard/"目录下建立名称 TaskTest.json配置文件.
 * 文件中需要过滤的任务格式请参照如下格式：
 * **
 * {  
 *	"list_task": [{
 *		"name": "InitAdTask"
 *		}, {
 *		"name": "InitPushTask"
 *	}]
 * }
 * **
 */

public class TaskTester
{
	private static final String TAG = "TaskTester";
	private static TaskTester instance;
	private boolean isInit = false;
	/**
	 * Static, so names loaded once are seen by every instance; only the keys are used, as a set.
	 */
	private static HashMap<String, String> mTaskNameMap = new HashMap<String, String>();

	public TaskTester()
	{
		if (!isInit) {
			if (DebugLog.isLaunchTestMode()) {
				// Only test mode reads the file; otherwise the map stays empty.
				parserTaskFromFile();
			}

			isInit = true;
		}
	}

	public static TaskTester getInstance()
	{
		if (instance == null) {
			instance = new TaskTester();
		}
		return instance;
	}

	/**
	 * Get task name from file.
	 */
	private void parserTaskFromFile()
	{
		File f = new File("/sdcard/TaskTest.json");
		StringBuilder strBuilder = new StringBuilder();

		BufferedReader mBufferedReader = null;

		try {
			mBufferedReader = new BufferedReader(new FileReader(f));
			String st;
			while ((st = mBufferedReader.readLine()) != null) {
				// Lines are joined with newlines, so the parser sees the file's layout unchanged.
				strBuilder.append(st).append('\n');
			}
			JSONObject json;

			json = new JSONObject(String.valueOf(strBuilder));
			JSONArray array;

			array = json.getJSONArray("list_task");

			for (int i = 0; i < array.length(); i++) {
				JSONObject obj;
				// Each array element must be an object with a string "name"; a JSONException stops
				// the loop, and names added before it stay in the map.
				obj = (JSONObject) array.get(i);

				String name = obj.getString("name");

				DebugLog.log(TAG, "Need filter task : " + name);

				mTaskNameMap.put(name, name);
			}

		} catch (IOException e) {
			ExceptionUtils.printStackTrace(e);
		} catch (JSONException e) {
			ExceptionUtils.printStackTrace(e);
		} finally {
			try {
				if (mBufferedReader != null) {
					mBufferedReader.close();
				}
			} catch (Exception e) {
				ExceptionUtils.printStackTrace(e);
			}
		}
	}

	/**
	 * Check the task name is need to filter.
	 * @return True : Need filter.
	 */
	public boolean isNeedFilter(Task task)
	{
		// Exact, case-sensitive name match.
		return mTaskNameMap.containsKey(task.getName());
	}

	/**
	 * Check the task request is need to filter.
	 * @return True : Need filter.
	 */
	public boolean isNeedFilter(TaskRequest request)
	{
		// The request is matched by the name of the task it wraps.
		return mTaskNameMap.containsKey(request.getTask().getName());
	}
}
