/*
 * Base class for a paging adapter whose fragments are kept by FragmentStatePagerAdapter and whose
 * tabs can supply their own views to a PagerSlidingTabStrip. Subclasses receive the tag list
 * through setPageList and a source id through setFromId, and load a tab's content through
 * loadSelectTabData. They also report the current tag, the sub-tabs and their titles. The concrete
 * defaults return zero pages, null fragments, null tab views and null tab items, so a subclass
 * must override getCount and getItem before any page appears.
 */
package com.velreren.video.speaker.rank.viewpager;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velreren.video.speaker.rank.bean.RankTagItem;

import java.util.List;

import org.velreren.basecore.widget.PagerSlidingTabStrip;

public abstract class AbstractRankListTabAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {
    public AbstractRankListTabAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * The behavior value is passed on unchanged and decides how the parent pager class drives the
     * lifecycle of fragments that are not currently shown.
     */
    public AbstractRankListTabAdapter(FragmentManager fragmentManager, int behavior) {
        super(fragmentManager, behavior);
    }

    public abstract RankTagItem getCurrentItem();

    public abstract int getCurrentSubTabIndex();

    public abstract int getCountSub();

    public abstract CharSequence getTabTitle(int position);

    public abstract RankTagItem getSubTabByPosition(int position);

    public RankTagItem getTabItem(int position) {
        return null;
    }

    @Override
    public View createTabView(int position) {
        return null;
    }

    public abstract void setFromId(String fromId);

    public abstract void setPageList(List<RankTagItem> list);

    public abstract void loadSelectTabData(int position);

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        return null;
    }
}
