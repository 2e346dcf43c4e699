package org.velreren.basecard.v3.page;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Builds the fragment that shows the page for a url.
 */
public interface IPageFragmentFactory {
    /**
     * 创建fragment
     *
     * @param fragmentManager fragment管理对象
     * @param url             页面url
     * @return 创建的fragment
     */
    Fragment createFragmentFromUrl(FragmentActivity fragmentManager, String url);
}
