/*
 * Fragment base carrying an integer page id that navigators match pages by, plus a key hook that
 * consumes nothing by default.
 */
package app.ui.page;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

/** 功能描述：带页面ID的Fragment基类 */
public class PageFragment extends Fragment {

	private int pageId;

	/**
	 * 处理按键事件，默认不消费
	 */
	public boolean handleKeyEvent(int keyCode, KeyEvent event){
		return false;
	}

	public int getPageId(){
		return pageId;
	}

	public void setPageId(int id){
		pageId = id;
	}
}
