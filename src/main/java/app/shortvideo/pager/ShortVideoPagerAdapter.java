/*
 * Pages a list of videos as one ShortVideoItemFragment per position, passing each video to its
 * fragment through a Bundle. Alongside the FragmentStatePagerAdapter lifecycle, it keeps a
 * position-to-fragment map that instantiateItem fills and destroyItem empties. getFragment and
 * getItemPosition read that map. Data changes go through notifyDataSetChanged, which stops the
 * view pager's auto scroll before the base adapter refreshes.
 */
package app.shortvideo.pager;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.iqiyi.videoview.model.FeedVideo;

import app.lorbero.ShortVideoItemFragment;

import java.util.Arrays;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.speaker.shortvideo.viewpager.PtrVerticalViewPager;

public class ShortVideoPagerAdapter<T extends FeedVideo> extends FragmentStatePagerAdapter {

    private String tag = "SVPagerAdapter";

    private List<T> videos;

    private ShortVideoItemFragment primaryFragment;

    private PtrVerticalViewPager viewPager;

    private int currentPosition = -1;

    /**
     * Only the upper end is checked: a position at or past the list size gives null.
     */
    private FeedVideo getVideoAt(int position) {
        if (videos.size() > position) {
            return videos.get(position);
        }
        return null;
    }

    private SparseArray<ShortVideoItemFragment> fragments = new SparseArray<ShortVideoItemFragment>();

    public ShortVideoPagerAdapter(List<T> videos, FragmentManager fm, int behavior) {
        super(fm, behavior);
        this.videos = videos;
    }

    public ShortVideoItemFragment getPrimaryFragment() {
        return primaryFragment;
    }

    /**
     * Returns only fragments that are currently instantiated. A position that was destroyed or
     * never created gives null, as does an empty map.
     */
    public ShortVideoItemFragment getFragment(int position) {
        DebugLog.i(tag, "getFragment position == " + position);
        if (fragments.size() > 0) {
            return fragments.get(position);
        }
        return null;
    }

    public void setViewPager(PtrVerticalViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        DebugLog.i(tag, "destroyItem position == " + position + "  SparseArray size = " + fragments.size());
        // Keeps the map in step with the base adapter, so getFragment stops returning a fragment
        // once it is destroyed.
        fragments.remove(position);
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Each call creates a new fragment. The base adapter calls this only when it holds no
        // fragment for the position, and it restores any saved state for that position onto the
        // new fragment.
        T video = videos.get(position);
        ShortVideoItemFragment fragment = new ShortVideoItemFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("feedVideo", video);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Decides whether a fragment survives a data change. It finds the fragment's position in the
     * map, then compares its video's TId with the video now at that position. Equal ids keep the
     * fragment. A different id, no video at that position, or a null video in the fragment gives
     * POSITION_NONE, and the pager then drops and recreates that page.
     */
    @Override
    public int getItemPosition(Object object) {
        if (object != null && object instanceof ShortVideoItemFragment) {
            int position = -1;
            ShortVideoItemFragment itemFragment = (ShortVideoItemFragment) object;
            FeedVideo itemVideo = itemFragment.requireFeedVideo();
            if (itemVideo != null) {
                // If the fragment is not in the map, the loop ends with position holding the last
                // key, so the TId check runs against that key's video.
                for (int i = 0; i < fragments.size(); i++) {
                    position = fragments.keyAt(i);
                    if (fragments.get(position).equals(itemFragment)) {
                        break;
                    }
                }
            } else {
                return POSITION_NONE;
            }

            if (getVideoAt(position) != null && TextUtils.equals(itemVideo.getTId(), getVideoAt(position).getTId())) {
                return POSITION_UNCHANGED;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ShortVideoItemFragment fragment = (ShortVideoItemFragment) super.instantiateItem(container, position);
        DebugLog.i(tag, "add Fragment position == " + position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void notifyDataSetChanged() {
        // Auto scroll is cancelled first; the base refresh then rebuilds pages through
        // getItemPosition.
        if (viewPager != null) {
            viewPager.cancelAutoScroll();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public Parcelable saveState() {
        // Trims the saved fragment states. For 5 entries it keeps indices 2 and 3, and for 3
        // entries it keeps indices 0 and 1. At most two states are saved, and the last entry is
        // left out.
        Bundle savedState = (Bundle) super.saveState();
        if (savedState != null) {
            Parcelable[] p = savedState.getParcelableArray("states");
            savedState.putParcelableArray("states", (p != null ? Arrays.copyOfRange(p, p.length > 3 ? p.length - 3 : 0, p.length - 1) : p));
        }
        return savedState;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // primaryFragment is replaced only when a different object becomes primary. The object is
        // cast, so it must be a ShortVideoItemFragment.
        if (getPrimaryFragment() != object) {
            primaryFragment = (ShortVideoItemFragment) object;
        }

        super.setPrimaryItem(container, position, object);
    }
}
