/*
 * Drives fragment navigation for a PUIPageActivity by keeping PageStack, the pageIds set and the
 * FragmentManager back stack in step. showPage and switchPage either reuse the top page, pop down
 * to an existing page, or create one through the PageFactory. They then push it with pushPage and
 * call notifyStateChanged. Only pushes made with addToStack record an id in pageIds, and popPage
 * without force stops at such pages. saveState and restoreState round-trip both structures as int
 * arrays.
 */
package app.ui.page;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import org.velreren.android.video.ui.account.base.PUIPageActivity;

import app.account.LoginByPhoneFragment;
import app.account.LoginBySmsFragment;
import app.account.QrLoginPage;
import com.iqiyi.passportsdk.utils.PassportLog;

public class FragmentPageNavigator extends PageNavigator {

  public FragmentPageNavigator(PUIPageActivity activity) {
    super(activity);
  }

  public static FragmentPageNavigator create(PUIPageActivity activity) {
    return new FragmentPageNavigator(activity);
  }

  /**
   * Action codes are: 1 replaces the container content and pushes; 2 adds on top and pushes; 3
   * removes and pops; 4 shows; 5 hides; any other code commits an empty transaction. A null
   * container skips the whole step, including the stack change. commitAllowingStateLoss lets this
   * run after state has been saved, and a commit failure is only logged.
   */
  private void performTransaction(PageFragment page, int action, boolean addToBackStack) {
    if (page == null || container == null) {
      return;
    }
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    switch (action) {
      case 1://启动新页面
        transaction.replace(container.getId(), page);
        pageStack.push(page);
        break;
      case 2://跳转新页面
        transaction.add(container.getId(), page);
        pageStack.push(page);
        break;
      case 3://移除旧页面
        transaction.remove(page);
        pageStack.pop();
        break;
      case 4:
        transaction.show(page);
        break;
      case 5:
        transaction.hide(page);
        break;
      default:
        break;
    }

    if (addToBackStack) {
      transaction.addToBackStack(null);
    }
    try {
      transaction.commitAllowingStateLoss();
    } catch (Exception e) {
      PassportLog.log("uipage", "error:" + e.getMessage());
    }
  }

  /**
   * Without force, the top page is popped only when its id is not in pageIds; with force it is
   * always popped. The fragment back stack is popped asynchronously alongside it, and the id is
   * dropped from pageIds. Null is returned when nothing was popped, or when popBackStack throws
   * after the page has already left pageStack.
   */
  private PageFragment popPage(boolean force) {
    PageFragment lastPage = pageStack.peek();
    if (force || lastPage == null || !pageIds.contains(lastPage.getPageId())) {
      if (pageStack.size() > 0) {
        PageFragment page = pageStack.pop();
        try {
          fragmentManager.popBackStack();
          if (page != null) {
            pageIds.remove(page.getPageId());
          }
          return page;
        } catch (Exception e) {
          PassportLog.log("uipage", e.getMessage());
        }
      }
    }
    return null;
  }

  /**
   * With addToStack, a non-empty stack hides the current top and adds the new page with a
   * back-stack entry. For example, stack [A] leads to A being hidden, B added and one entry
   * created. An empty stack replaces the content without an entry. Without addToStack, the add
   * path is taken only when the top's id is in pageIds; otherwise replace is used and no id is
   * recorded.
   */
  private void pushPage(PageFragment page, boolean addToStack) {
    if (page == null) {
      return;
    }

    if (addToStack) {
      if (pageStack.size() > 0) {
        performTransaction(pageStack.peek(), 5, false);
        performTransaction(page, 2, true);
      } else {
        performTransaction(page, 1, false);
      }
      pageIds.add(page.getPageId());
    } else {
      if (pageStack.peek() != null && pageIds.contains(pageStack.peek().getPageId())) {
        performTransaction(pageStack.peek(), 5, false);
        performTransaction(page, 2, true);
      } else {
        performTransaction(page, 1, false);
      }
    }

    hideIfHidden(page);
  }

  /**
   * If an earlier hide left the page hidden, it is shown again with action 4.
   */
  private void hideIfHidden(PageFragment page) {
    if (page != null) {
      if (page.isHidden()) {
        performTransaction(page, 4, false);
      }
    }
  }

  @Override
  public void clearBackStack() {
    // The count is read once, and each popBackStackImmediate removes one entry synchronously.
    // pageStack and pageIds are not touched.
    int backStackCount = fragmentManager.getBackStackEntryCount();
    for (int i = 0; i < backStackCount; i++) {
      fragmentManager.popBackStackImmediate();
    }
  }

  @Override
  public boolean handleKeyDown(int keyCode, KeyEvent event) {
    PageFragment page = pageStack.peek();
    if (page != null) {
      boolean isConsume = page.handleKeyEvent(keyCode, event);
      // The top page sees the key first. Only an unconsumed BACK key with more than one page on
      // the stack leads to a pop. With one page, false lets the activity handle back.
      if (!isConsume && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
        if (pageStack.size() > 1) {
          PageFragment currentPage = pageStack.peek();
          // 登录页按返回键时清空页面栈，不在栈内回退
          if (currentPage instanceof LoginBySmsFragment
              || currentPage instanceof LoginByPhoneFragment
              || currentPage instanceof QrLoginPage
          ) {
            // Only the bookkeeping is emptied here; no fragment transaction runs.
            pageStack.clear();
            pageIds.clear();
            return false;
          }
          try {
            popPage(true);
          } catch (Exception e) {
            return false;
          }
          // The stack still holds at least one page after the pop. The new top is re-shown in case
          // a push hid it, and listeners learn its id.
          hideIfHidden(pageStack.peek());
          notifyStateChanged(pageStack.peek().getPageId());
          return true;
        }
      }
      return isConsume;
    }
    return false;
  }

  @Override
  public void showPage(int pageId) {
    PageFragment page = pageStack.peek();
    if (page != null && page.getPageId() == pageId && page.isAdded()) {
      hideIfHidden(page);
      return;
    }
    // When the id is deeper in the stack, pages are force-popped until it appears, and that page
    // is pushed again without addToStack. For example, with [A,B,C], showPage(A) pops C, B and A,
    // then re-pushes A by replace. If the stack empties first, a fresh page is created instead.
    if (pageStack.getDepthOfPage(pageId) >= 0) {
      while (true) {
        page = popPage(true);
        if (page == null) {
          break;
        }
        if (page.getPageId() == pageId) {
          pushPage(page, false);
          notifyStateChanged(pageId);
          return;
        }
      }
    }
    page = navigator.createPage(pageId);
    pushPage(page, true);
    notifyStateChanged(pageId);
  }

  @Override
  public void switchPage(int pageId, boolean force) {
    PageFragment page = pageStack.peek();
    if (page != null && page.getPageId() == pageId && page.isAdded()) {
      hideIfHidden(page);
      return;
    }
    // A page already on the stack is reached by force-popping the pages above it and is then shown
    // in place. Otherwise the loop calls popPage once per entry. Without force, pops stop at the
    // first page whose id is in pageIds, because each later call returns null without change. With
    // force, the stack and pageIds are also cleared afterwards. Either way a new page is pushed
    // without addToStack.
    if (pageStack.getDepthOfPage(pageId) >= 0) {
      while (true) {
        page = pageStack.peek();
        if (page == null) {
          break;
        }
        if (page.getPageId() == pageId) {
          hideIfHidden(page);
          notifyStateChanged(pageId);
          return;
        }
        page = popPage(true);
        if (page == null) {
          break;
        }
      }
    } else {
      for (int i = 0, size = pageStack.size(); i < size; i++) {
        page = popPage(force);
      }
      if (force) {
        pageStack.clear();
        pageIds.clear();
      }
    }
    page = navigator.createPage(pageId);
    pushPage(page, false);
    notifyStateChanged(pageId);
  }

  @Override
  public void restoreState(Bundle bundle) {
    int[] stacks = bundle.getIntArray(STATE_TAG);
    int[] pageIds = bundle.getIntArray(ADD_KEYS_TAG);
    logState("restoreState", stacks, pageIds);
    // A missing or empty stack array leaves every structure as it was.
    if (stacks == null || stacks.length == 0) {
      return;
    }
    pageStack.clear();
    // The stack is rebuilt bottom to top. A fragment the FragmentManager already holds with a
    // matching id is reused, with the last match winning, and otherwise a page is created.
    // createPage returns null for an unregistered id, which makes setPageId throw, so pages must
    // be registered before restoring.
    for (int pageId : stacks) {
      PageFragment page = null;
      List<Fragment> fragments = fragmentManager.getFragments();
      if (fragments != null && fragments.size() > 0) {
        for (Fragment fragment : fragments) {
          if (fragment instanceof PageFragment) {
            if (((PageFragment) fragment).getPageId() == pageId) {
              page = (PageFragment) fragment;
            }
          }
        }
      }
      if (page == null) {
        page = navigator.createPage(pageId);
      }
      page.setPageId(pageId);
      pageStack.push(page);
    }
    // The restored pages are tracked by pageStack alone, so the stale fragment back stack is
    // emptied.
    clearBackStack();

    if (pageIds == null || pageIds.length == 0) {
      return;
    }
    this.pageIds.clear();
    for (int pageId : pageIds) {
      this.pageIds.add(pageId);
    }
  }

  @Override
  public void saveState(Bundle bundle) {
    // Written from index 0, the bottom, upward, matching the order in which restoreState pushes.
    // pageIds follows the HashSet's iteration order.
    int[] stacks = new int[pageStack.size()];
    for (int i = 0; i < pageStack.size(); i++) {
      stacks[i] = pageStack.get(i).getPageId();
    }
    bundle.putIntArray(STATE_TAG, stacks);

    int[] pageIds = new int[this.pageIds.size()];
    int i = 0;
    for (int pageId : this.pageIds) {
      pageIds[i++] = pageId;
    }
    logState("saveState", stacks, pageIds);
    bundle.putIntArray(ADD_KEYS_TAG, pageIds);
  }
}
