/*
 * Decides whether a hot-launch splash ad may appear over the activity the app is returning to, and
 * fills the inherited `extras` map with the page context sent with that decision.
 * onEnterBackground stores a timestamp, and isEligibleReason turns it into seconds spent in the
 * background. shouldShowForActivity filters by the simple activity name. isEligibleReason then
 * branches on the activity and, for MainActivity, on the current navigation page, querying player,
 * client and page modules as it goes. onPaused and onResumed switch the hot-launch flag on the
 * page API. A single shared instance comes from getInstance.
 */
package ads.launch;

import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velreren.baselib.utils.StringUtils2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.splash.hot.HotLaunchHelper;
import app.lookup.ResLookup;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.api.qypage.IQYPageApi;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;
import common.ModuleHub;

public class HotLaunchAdHelper extends HotLaunchHelper {
    /**
     * Epoch milliseconds written by onEnterBackground; it stays 0 until that runs, and then the
     * interval in isEligibleReason is the whole number of seconds since the epoch.
     */
    private long enterBackgroundTime = 0;

    /**
     * Asks the client module for an object using ClientExBean(99), and scans its support fragments
     * only when it is a FragmentActivity. A null list or null entries are skipped, and any other
     * object gives false.
     */
    private boolean isFeedDetailShowing() {
        Object fastOverride = ModuleManager.getInstance().getClientModule().getDataFromModule(new ClientExBean(99));
        if (fastOverride instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) fastOverride;
            List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
            if (fragments != null) {
                Iterator<Fragment> it = fragments.iterator();
                while (it.hasNext()) {
                    Fragment fragment = it.next();
                    if (fragment != null && "FeedDetail".equals(fragment.getTag())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True only on API 24 or 25 (N, N_MR1) while the status is one of the two full-screen codes.
     * Callers negate it, so the ad is refused there: SDK 25 with "hot_full_ply" gives true, which
     * makes the page ineligible, while SDK 26 gives false.
     */
    private boolean isOsVersionNAndFullScreen(String playerStatus) {
        boolean ret;
        if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) && ("full_ply".equals(playerStatus) || "hot_full_ply".equals(playerStatus))) {
            ret = true;
        } else {
            ret = false;
        }
        DebugLog.v("AdsQYCupidHotLaunchHelper", "checkOsVersionNAndFullScreen:" + ret);
        return ret;
    }

    /**
     * Returns the text after the last dot. A name with no dot or ending in a dot comes back
     * unchanged, and null stays null: "a.b.MainActivity" gives "MainActivity", and "a.b." stays
     * "a.b.".
     */
    private String getSimpleActivityName(String fullName) {
        int dot;
        if (fullName != null && (dot = fullName.lastIndexOf('.')) >= 0 && dot + 1 < fullName.length()) {
            return fullName.substring(dot + 1);
        }
        return fullName;
    }

    private HotLaunchAdHelper() {
    }

    /**
     * volatile so the double-checked test in getInstance never sees a partly constructed instance.
     */
    private static volatile HotLaunchAdHelper sInstance;

    public static HotLaunchAdHelper getInstance() {
        if (sInstance == null) {
            synchronized (HotLaunchAdHelper.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (sInstance == null) {
                    sInstance = new HotLaunchAdHelper();
                }
            }
        }
        return sInstance;
    }

    @Override
    protected boolean shouldShowForActivity(String fullName) {
        // Whitelist of six simple names, compared after stripping the package, so the same class
        // name in any package qualifies.
        if ("MainActivity".equals(getSimpleActivityName(fullName)) || "PhoneSearchActivity".equals(getSimpleActivityName(fullName)) || "PlayerActivity".equals(getSimpleActivityName(fullName)) || "SecondPageActivity".equals(getSimpleActivityName(fullName)) || "CategoryDetailActivity".equals(getSimpleActivityName(fullName)) || "VideoDetailActivity".equals(getSimpleActivityName(fullName))) {
            return true;
        }
        return false;
    }

    /**
     * Maps the player module value for PlayerExBean 610 to a screen-mode code: 2 gives full, 3
     * gives hot half and 4 gives hot full. Null or any other value keeps "half_ply", so 4 gives
     * "hot_full_ply" and 7 gives "half_ply".
     */
    private String getPlayerScreenMode() {
        String playerType = "half_ply";
        Integer screenSize = (Integer) ModuleManager.getInstance().getPlayerModule().getDataFromModule(PlayerExBean.obtain(610));
        if (screenSize != null) {
            if (screenSize == 2) {
                playerType = "full_ply";
            } else if (screenSize == 3) {
                playerType = "hot_half_ply";
            } else if (screenSize == 4) {
                playerType = "hot_full_ply";
            }
        }
        return playerType;
    }

    /**
     * Tab codes 1 to 4 in the same order used by isEligibleReason; an unknown or null page gives
     * an empty string.
     */
    private String getNavigationTabCode() {
        String page = ModuleHub.getNavigationApi().getCurrentNavigationPage();
        if ("rec".equals(page)) {
            return "1";
        }
        if ("hot".equals(page)) {
            return "2";
        }
        if ("vip".equals(page)) {
            return "3";
        }
        if ("my".equals(page)) {
            return "4";
        }
        return "";
    }

    private boolean isMaxAdPlaying() {
        return ModuleManager.getInstance().getQYPageApiModule().isPlayForIMaxAd();
    }

    /**
     * Uses the same client lookup as isFeedDetailShowing, and is true only when that activity
     * holds a view with the id resolved from "card_landscap_video_window".
     */
    private boolean isLandscapeVideoWindowShown() {
        Object fastOverride = ModuleManager.getInstance().getClientModule().getDataFromModule(new ClientExBean(99));
        if (fastOverride instanceof FragmentActivity && ((FragmentActivity) fastOverride).findViewById(ResLookup.getId("card_landscap_video_window")) != null) {
            return true;
        }
        return false;
    }

    /**
     * A null answer from the player module counts as not showing.
     */
    private boolean isPlayerAdShowing() {
        Boolean ret = (Boolean) ModuleManager.getInstance().getPlayerModule().getDataFromModule(PlayerExBean.obtain(609));
        if (ret != null && ret.booleanValue()) {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds `extras` on every call, then sets pageType ("1" tab or list page, "2" playback, "3"
     * search) and, per branch, tab, rPage or playPageRpage, returning whether the ad may show.
     */
    @Override
    protected boolean isEligibleReason(String fullName) {
        if (this.extras == null) {
            this.extras = new HashMap<>();
        } else {
            this.extras.clear();
        }
        // Whole seconds, truncated: backgrounded at 1,000,000 ms and resumed at 1,065,500 ms gives
        // 65.
        int interval = (int) ((System.currentTimeMillis() - this.enterBackgroundTime) / 1000);
        this.extras.put("currentInterval", Integer.valueOf(interval));
        // Default status; it is overwritten with "2" when a player ad shows and "3" when the max
        // ad plays.
        this.extras.put("playerStatus", "1");
        String qualifiedName = getSimpleActivityName(fullName);
        IQYPageApi  mQyPageApi = ModuleHub.getQYPageApi();
        DebugLog.v("AdsQYCupidHotLaunchHelper", new Object[]{"activity name=", qualifiedName, " rpage id=", mQyPageApi.getCurPageId()});
        if ("MainActivity".equals(qualifiedName)) {
            String page = ModuleHub.getNavigationApi().getCurrentNavigationPage();
            boolean isFeed = isFeedDetailShowing();
            // A feed detail fragment or the "player" page inside MainActivity is handled like
            // PlayerActivity, as a playback page.
            if (isFeed || "player".equals(page)) {
                this.extras.put("pageType", "2");
                String playerType = getPlayerScreenMode();
                this.extras.put("playPageRpage", playerType);
                if (isPlayerAdShowing()) {
                    DebugLog.v("AdsQYCupidHotLaunchHelper", "player ad status = showing");
                    this.extras.put("playerStatus", "2");
                }
                // x ^ true is !x, so the page is eligible unless it is full screen on N or N_MR1.
                return isOsVersionNAndFullScreen(playerType) ^ true;
            } else if ("rec".equals(page)) {
                this.extras.put("pageType", "1");
                this.extras.put("tab", "1");
                this.extras.put("rPage", mQyPageApi.getCurPageId());
                boolean isMaxAd = isMaxAdPlaying();
                if (isMaxAd) {
                    DebugLog.v("AdsQYCupidHotLaunchHelper", "max ad status = showing");
                    this.extras.put("playerStatus", "3");
                }
                return true;
            } else if ("hot".equals(page)) {
                this.extras.put("pageType", "1");
                this.extras.put("tab", "2");
                this.extras.put("rPage", mQyPageApi.getCurPageId());
                // With the landscape window the full-screen check applies. "hot_half_ply" is not a
                // full-screen code, so the other path always returns true.
                if (isLandscapeVideoWindowShown()) {
                    return true ^ isOsVersionNAndFullScreen("hot_full_ply");
                }
                return true ^ isOsVersionNAndFullScreen("hot_half_ply");
            } else if ("vip".equals(page)) {
                this.extras.put("pageType", "1");
                this.extras.put("tab", "3");
                return true;
            } else if ("my".equals(page)) {
                this.extras.put("pageType", "1");
                this.extras.put("tab", "4");
                return true;
            } else {
                // Any other page is refused, and extras keep only currentInterval and
                // playerStatus.
                DebugLog.v("AdsQYCupidHotLaunchHelper", "activity=main,current tab=", page);
                return false;
            }
        } else if ("PhoneSearchActivity".equals(qualifiedName)) {
            String type = mQyPageApi.getSearchFromType();
            DebugLog.v("AdsQYCupidHotLaunchHelper", "activity=search,from type=", type);
            // Exactly four from-types are allowed, and all four set the same search extras.
            if ("qy_home".equals(type)) {
                this.extras.put("pageType", "3");
                this.extras.put("tab", getNavigationTabCode());
                return true;
            } else if ("WD".equals(type)) {
                this.extras.put("pageType", "3");
                this.extras.put("tab", getNavigationTabCode());
                return true;
            } else if ("vip_home.suggest".equals(type)) {
                this.extras.put("pageType", "3");
                this.extras.put("tab", getNavigationTabCode());
                return true;
            } else if (!"504091_findnew".equals(type)) {
                DebugLog.v("AdsQYCupidHotLaunchHelper", "activity=search,type not allowed");
                return false;
            } else {
                this.extras.put("pageType", "3");
                this.extras.put("tab", getNavigationTabCode());
                return true;
            }
        } else if ("PlayerActivity".equals(qualifiedName) || "VideoDetailActivity".equals(qualifiedName)) {
            this.extras.put("pageType", "2");
            String playerType2 = getPlayerScreenMode();
            this.extras.put("playPageRpage", playerType2);
            if (isPlayerAdShowing()) {
                DebugLog.v("AdsQYCupidHotLaunchHelper", "player ad status = showing");
                this.extras.put("playerStatus", "2");
            }
            return isOsVersionNAndFullScreen(playerType2) ^ true;
        } else if (StringUtils2.isEmpty(mQyPageApi.getCurPageId()) || !("SecondPageActivity".equals(qualifiedName) || "CategoryDetailActivity".equals(qualifiedName))) {
            return false;
        } else {
            this.extras.put("pageType", "1");
            this.extras.put("rPage", mQyPageApi.getCurPageId());
            return true;
        }
    }

    @Override
    public void onPaused() {
        // Pausing clears the hot-launch flag, and onResumed sets it again.
        ModuleHub.getQYPageApi().setHotLaunch(false);
    }

    @Override
    public void onResumed() {
        ModuleHub.getQYPageApi().setHotLaunch(true);
    }

    @Override
    public void onEnterBackground(String activityName) {
        this.enterBackgroundTime = System.currentTimeMillis();
    }
}
