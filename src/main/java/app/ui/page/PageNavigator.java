/*
 * Base for page navigation that holds the state subclasses work on. That state is the PageStack of
 * live pages, the pageIds set, the PageFactory in the field named navigator, the host's support
 * FragmentManager, the container view and an optional StateListener. The constructor builds the
 * stack, set and factory and captures the FragmentManager. Callers then register pages and set the
 * container and listener before navigating. Lookups and activity results go to the stack top,
 * while transactions, key handling and persistence are left to subclasses.
 */
package app.ui.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.HashSet;

import org.velreren.android.video.ui.account.base.PUIPageActivity;

import com.iqiyi.passportsdk.utils.PassportLog;

/** 功能描述：封装页面跳转 */
public abstract class PageNavigator {

	protected PageStack pageStack;
	protected PageFactory navigator;
	protected HashSet<Integer> pageIds;
	protected FragmentManager fragmentManager;
	protected ViewGroup container;
	protected StateListener listener;

	/**
	 * Bundle keys under which saveState writes the stack ids and the pageIds set, and from which
	 * restoreState reads them back.
	 */
	protected static final String STATE_TAG = "STATE_TAG";
	protected static final String ADD_KEYS_TAG = "ADD_KEYS_TAG";

	public PageNavigator(PUIPageActivity activity) {
		pageStack = new PageStack();
		pageIds = new HashSet<>();
		navigator = new PageFactory(activity);
		fragmentManager = activity.getSupportFragmentManager();
	}

	/**
	 * 在堆栈中寻找对应的页面
	 *
	 * @param pageId 页面ID
	 * @return PageFragment 找到的页面，不存在时为null
	 */
	public PageFragment findPage(int pageId) {
		// Scans from the bottom (index 0) upward, so when ids repeat the lowest matching page is
		// returned.
		for (int i = 0; i < pageStack.size(); i++) {
			PageFragment page = pageStack.get(i);
			if (page.getPageId() == pageId) {
				return page;
			}
		}
		return null;
	}

	/**
	 * 返回当前页面的ID
	 *
	 * @return 当前页面ID，没有任何页面时则为-1
	 */
	public int getCurrentPageId() {
		PageFragment page = pageStack.peek();
		if (page != null) {
			return page.getPageId();
		}
		return -1;
	}

	/**
	 * 通知页面状态变化
	 *
	 * @param pageId 页面ID
	 */
	protected void notifyStateChanged(int pageId) {
		// Listener exceptions are logged and swallowed so the navigation step that triggered them
		// still completes.
		if (listener != null) {
			try {
				listener.changeState(pageId);
			} catch (Exception ex) {
				PassportLog.log("uipage", ex.getMessage());
			}
		}
	}

	/**
	 * Empty hook that subclasses call from saveState and restoreState with both arrays; override
	 * it to log them.
	 */
	public void logState(String methodName, int[] stacks, int[] pageIds) {
	}

	/**
	 * 将结果转发给栈顶页面
	 *
	 * @param requestCode 请求code
	 * @param resultCode 结果code
	 * @param data 传递的数据
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Fragment page = pageStack.peek();
		if (page != null) {
			page.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 恢复页面栈状态
	 */
	public abstract void restoreState(Bundle savedInstanceState);

	public abstract void saveState(Bundle outState);

	/**
	 * 处理按键事件
	 *
	 * @param keyCode 键code
	 * @param event 事件
	 * @return boolean 事件是否处理
	 */
	public abstract boolean handleKeyDown(int keyCode, KeyEvent event);

	/**
	 * 显示对应页面
	 *
	 * @param pageId 页面ID
	 */
	public abstract void showPage(int pageId);

	/**
	 * 切换到对应页面
	 *
	 * @param pageId 页面ID
	 * @param clearStack  是否清除堆栈
	 */
	public abstract void switchPage(int pageId, boolean clearStack);

	/**
	 * 清除fragment堆栈
	 */
	public abstract void clearBackStack();

	public void registerPage(int pageId, Class<? extends PageFragment> clazz) {
		navigator.registerPage(pageId, clazz);
	}

	public void clearRegisteredPages() {
		navigator.clear();
	}

	public void setContainer(ViewGroup container) {
		this.container = container;
	}

	public void setStateListener(StateListener listener) {
		this.listener = listener;
	}

	/**
	 * 页面状态变化回调
	 */
	public interface StateListener {
		void changeState(int pageId);
	}
}
