/*
 * Page stack with a side map from page id to the page most recently pushed with that id, used to
 * find a page's depth. peek returns null on an empty stack instead of throwing. pop removes the
 * map entry by id, even when a lower page shares that id.
 */
package app.ui.page;

import java.util.LinkedHashMap;
import java.util.Stack;

import com.iqiyi.passportsdk.utils.PassportLog;

/**
 * 按页面ID索引的页面栈
 */
public class PageStack extends Stack<PageFragment> {

	private LinkedHashMap<Integer, PageFragment> pagesById = new LinkedHashMap<>();

	public PageStack() {
	}

	public int getDepthOfPage(int pageId) {
		if (pagesById.containsKey(pageId)) {
			int position = search(pagesById.get(pageId));
			if (position >= 0) {
				// search returns 1 for the top. In a stack of 3, the top therefore gets depth 2
				// and the bottom depth 0.
				return size() - position;
			} else {
				return position;
			}
		}
		return -1;
	}

	@Override
	public synchronized PageFragment peek() {
		PageFragment peek = null;
		try {
			peek = super.peek();
		} catch (Exception e) {
			PassportLog.log("PPageStack--> ", e.getMessage());
		}
		return peek;
	}

	@Override
	public synchronized PageFragment pop() {
		PageFragment page = super.pop();
		if (page != null) {
			pagesById.remove(page.getPageId());
		}
		return page;
	}

	@Override
	public PageFragment push(PageFragment object) {
		if (object != null) {
			pagesById.put(object.getPageId(), object);
		}
		return super.push(object);
	}
}
