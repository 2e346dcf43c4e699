/*
 * Maps page ids to fragment classes and instantiates them on demand for the navigator.
 * registerPage replaces any class registered earlier for the same id. createPage returns null for
 * an unregistered id or when instantiation or the BaseFragment cast fails, and otherwise stamps
 * the id onto the page. The activity is held only weakly.
 */
package app.ui.page;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

import com.iqiyi.passportsdk.utils.PassportLog;

/** 功能描述：封装页面工厂类 */
public class PageFactory {
	private LinkedHashMap<Integer, Class<? extends PageFragment>> pageClasses = new LinkedHashMap<>();
	private WeakReference<Activity> activityRef = null;

	public PageFactory(Activity activity) {
		activityRef = new WeakReference<>(activity);
	}

	/**
	 * 根据pageID生成页面
	 *
	 * @param pageID 页面ID
	 * @return 生成的页面
	 */
	public BaseFragment createPage(int pageID) {
		BaseFragment fragment = null;
		Class<? extends PageFragment> cls = pageClasses.get(pageID);
		if (cls != null) {
			try {
				fragment = (BaseFragment) Fragment.instantiate(activityRef.get(), cls.getName());
				if (fragment != null) {
					fragment.setPageId(pageID);
				}
			} catch (Exception e) {
				PassportLog.logFormat("error","generateUIPage e:%s",e.toString());
			}
		}
		return fragment;
	}

	/**
	 * 注册页面
	 *
	 * @param pageId 页面ID
	 * @param clazz 页面类
	 */
	public void registerPage(int pageId, Class<? extends PageFragment> clazz) {
		pageClasses.put(pageId, clazz);
	}

	public void clear() {
		pageClasses.clear();
	}
}
