/*
 * Pages a list of videos through fragments built by a FeedVideoMapper, and builds preload requests
 * for the pages next to the current one. It keeps a position-to-fragment map that instantiateItem
 * fills and destroyItem empties, and getFragment and getItemPosition read that map. It also
 * records the fragment made primary. getPreloadData turns neighbouring videos into PreloadRequest
 * objects sized to the player view given to the constructor.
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
import com.velreren.vertical.player.utils.StringUtils2;

import preload.PreloadRequest;
import preload.PreloadUtils;

import app.lorbero.ShortVideoItemFragment2;

import video.feed.FeedVideoMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.velreren.context.QyContext;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.speaker.shortvideo.viewpager.PtrVerticalViewPager;

public class VerticalVideoPagerAdapter<T extends FeedVideo> extends FragmentStatePagerAdapter {

    private String tag = "VerticalVideoPagerAdapter";

    private List<T> videos;

    /**
     * Holds the mapper given to the constructor; a null mapper makes getItem return null.
     */
    private FeedVideoMapper fragmentFactory;

    private ShortVideoItemFragment2 primaryFragment;

    private PtrVerticalViewPager viewPager;

    private int direction = -1;

    /**
     * The player view size is fixed at construction and passed into every preload request.
     */
    private int playerWidth;
    private int playerHeight;

    /**
     * Only the upper end is checked: a position at or past the list size gives null.
     */
    private FeedVideo getVideo(int position) {
        if (videos.size() > position) {
            return videos.get(position);
        }
        return null;
    }

    private SparseArray<ShortVideoItemFragment2> fragments = new SparseArray<ShortVideoItemFragment2>();

    public VerticalVideoPagerAdapter(FragmentManager fm, List<T> videos, FeedVideoMapper<T> factory, int playerViewWidth, int playerViewHeight) {
        super(fm);

        this.fragmentFactory = factory;
        this.videos = videos;
        this.playerWidth = playerViewWidth;
        this.playerHeight = playerViewHeight;
    }

    public ShortVideoItemFragment2 getPrimaryFragment() {
        return primaryFragment;
    }

    /**
     * Returns only fragments that are currently instantiated. A destroyed or never-created
     * position gives null, as does an empty map.
     */
    public ShortVideoItemFragment2 getFragment(int position) {
        DebugLog.i(tag, "getFragment position == " + position);
        if (fragments.size() > 0) {
            return fragments.get(position);
        }
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);

        // Removing the entry keeps getFragment and getItemPosition from seeing a destroyed
        // fragment.
        fragments.remove(position);
    }

    /**
     * Collects at most two requests, with the next page first. Example with 5 videos and direction
     * -1: index 2 yields requests for 3 and then 1, index 4 yields only 3, and index 0 yields only
     * 1.
     */
    public ArrayList<PreloadRequest> getPreloadData(int currentPageIndex) {
        DebugLog.e("VerticalVideoPagerAdapter", "getPreloadData, position : " + currentPageIndex + ", direction : " + direction);
        ArrayList<PreloadRequest> requests = new ArrayList<>();
        int size = videos.size();
        // -1 preloads both neighbours, 1 only the next page, 2 only the previous page
        if (direction == -1) {
            if (currentPageIndex + 1 < size) {
                addPreloadItem(playerWidth, playerHeight, requests, currentPageIndex + 1);
            }
            if (currentPageIndex > 0) {
                addPreloadItem(playerWidth, playerHeight, requests, currentPageIndex - 1);
            }
        } else if (direction == 1) {
            if (currentPageIndex + 1 < size) {
                addPreloadItem(playerWidth, playerHeight, requests, currentPageIndex + 1);
            }
        } else if (direction == 2) {
            if (currentPageIndex - 1 >= 0) {
                addPreloadItem(playerWidth, playerHeight, requests, currentPageIndex - 1);
            }
        }
        return requests;
    }

    /**
     * Skips a null video or one whose TId fails StringUtils2.isValidInput, so the result can hold
     * fewer requests than there are neighbours.
     */
    private void addPreloadItem(int width, int height, ArrayList<PreloadRequest> requests, int previousIndex) {
        FeedVideo previous = videos.get(previousIndex);
        if (previous != null && StringUtils2.isValidInput(previous.getTId())) {
            // Each request is built with the application context from QyContext, together with the
            // video's TId and the given size.
            PreloadRequest request = PreloadUtils.createRequest(QyContext.getAppContext(), previous.getTId(), width, height);
            requests.add(request);
        }
    }

    public void setViewPager(PtrVerticalViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    /**
     * The mapper receives both the position and the video and decides which fragment to build.
     * instantiateItem and setPrimaryItem cast the result to ShortVideoItemFragment2, so the mapper
     * must return that type.
     */
    @Override
    public Fragment getItem(int position) {
        FeedVideo video = videos.get(position);
        if (fragmentFactory != null) {
            return fragmentFactory.map(position, video);
        }

        return null;
    }

    /**
     * Uses the same survival rule as ShortVideoPagerAdapter, but the video comes from
     * getCurrentVideo. A null video falls through to POSITION_NONE inside the combined check.
     */
    @Override
    public int getItemPosition(Object object) {
        if (object != null && object instanceof ShortVideoItemFragment2) {
            ShortVideoItemFragment2 videoItemFragment = (ShortVideoItemFragment2) object;
            FeedVideo itemVideo = videoItemFragment.getCurrentVideo();
            int position = -1;
            // If the fragment is not in the map, the loop ends with position holding the last key,
            // so the TId check runs against that key's video.
            for (int i = 0; i < fragments.size(); i++) {
                position = fragments.keyAt(i);
                if (fragments.get(position).equals(object)) {
                    break;
                }
            }
            if (itemVideo != null && getVideo(position) != null && TextUtils.equals(itemVideo.getTId(), getVideo(position).getTId())) {
                return POSITION_UNCHANGED;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ShortVideoItemFragment2 fragment = (ShortVideoItemFragment2) super.instantiateItem(container, position);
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
        Bundle savedState = (Bundle) super.saveState();
        if (savedState != null) {
            // Trims the saved fragment states. For 5 entries it keeps indices 2 and 3, and for 3
            // entries it keeps indices 0 and 1, leaving out the last entry.
            Parcelable[] p = savedState.getParcelableArray("states");
            savedState.putParcelableArray("states", (p != null ? Arrays.copyOfRange(p, p.length > 3 ? p.length - 3 : 0, p.length - 1) : p));
        }
        return savedState;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // primaryFragment is replaced only when a different object becomes primary. The cast
        // requires a ShortVideoItemFragment2.
        if (getPrimaryFragment() != object) {
            primaryFragment = (ShortVideoItemFragment2) object;
        }
        super.setPrimaryItem(container, position, object);
    }

}
