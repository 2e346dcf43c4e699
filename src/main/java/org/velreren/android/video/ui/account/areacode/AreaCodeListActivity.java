/*
 * Shows a selectable list of phone area codes (Region entries) in a RecyclerView with an
 * alphabetical IndexBar beside it. onCreate picks the layout and the lite or full style from the
 * intent, then builds the views and a built-in fallback list. After that, loadData reads a cached
 * JSON region map from PassportPrefs if it is recent, or requests one through LoginFacade
 * otherwise. Both sources end in onLoadDate, which chooses the local, hot and other lists (or the
 * fallbacks) and hands them to initNetData to fill the adapter, item decoration and index bar.
 * Tapping the error or no-network layout reruns loadData.
 */
package org.velreren.android.video.ui.account.areacode;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.utils.ActivityStack;
import com.iqiyi.passportsdk.utils.DownloadTaskInfo;
import com.velreren.baselib.immersion.ImmersionHelper;

import login.LoginFacade;

import res.ArrayRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

import passport.api.PassportSdk;
import passport.parser.RegionParser;
import passport.settings.PassportPrefs;
import passport.settings.PassportUtils;
import passport4.RegionCallback;

import app.theme.ThemeColors;
import app.theme.ThemeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.base.PBActivity;

import psdk.theme.IndexBar;
import psdk.theme.PTB;

import ui.region.RegionAdapter;
import ui.region.RegionItemDecoration;

public class AreaCodeListActivity extends PBActivity implements View.OnClickListener {
    public static final String KEY_AREA_TYPE = "KEY_AREA_TYPE";
    public static final int AREA_LOGIN = 1;
    public static final int AREA_FOR_REAL_NAME = 2;
    public static final int AREA_BIND_PHONE = 3;
    public static final int AREA_VERIFY_PHONE = 4;

    private static final int DURATION_TIME = 1;

    /**
     * Cache lifetime used by checkLocalDataAvailable: 1 * 60 * 60 * 1000 = 3,600,000 ms, which is
     * one hour.
     */
    private static final long ONE_DAY_LONG = DURATION_TIME * 60 * 60 * 1000;

    private int mUserType;
    private List<Region> mItems;//展示数据列表(RecyclerView的展示数据列表)
    //私有属性
    private IndexBar mIndexBar;
    private TextView mTvSideBarHint;

    private RecyclerView mRV;
    private LinearLayoutManager mManager;

    private RegionAdapter adapter;
    private RelativeLayout mErrorLayout;
    private RelativeLayout mNotNetWorkLayout;
    private List<Region> mOtherRegions;
    private List<Region> mLocalRegion;
    private List<Region> mDefaultRegion;
    private List<Region> mCustomRegion;
    /**
     * Holds the distinct letters of the other regions, kept sorted by the TreeSet; it is passed to
     * the index bar as its section list.
     */
    private TreeSet<String> mSections;
    private TreeSet<String> mDefaultSections;
    private RegionItemDecoration mDecoration;

    private boolean isLandscape;

    public static final String KEY_STYLE = "KEY_STYLE";
    /**
     * Matched by index with DEFAULT_LETTERS and the regionNames array resource in initDefaultData
     * to build the fallback regions.
     */
    public static final String[] DEFAULT_REGION_CODE = {"86", "886", "852", "853"};
    public static final String[] DEFAULT_LETTERS = {"zhongguodalu", "taiwan", "xianggang", "aomen"};

    public static final int STYLE_LITE = 1;
    public static final int STYLE_LITE_LANDSPACE = 2;

    private boolean isLitePage;

    /**
     * 数据加载
     */
    private void loadData() {
        // A fresh, non-empty cache is parsed and shown. If its JSON is malformed, the exception is
        // printed and control falls through to the network path instead of returning.
        if (checkLocalDataAvailable()) {
            String data = PassportPrefs.getAreaCodeMsg();
            try {
                JSONObject jsonObject = new JSONObject(data);
                RegionParser regionParser = new RegionParser(true);
                Map<String, List<Region>> regionMap = regionParser.parse(jsonObject);
                onLoadDate(regionMap);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //缓存不可用时从网络加载
        if (!PassportUtils.isServiceAvailable(PassportSdk.getAppContext())) {
            mRV.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.GONE);
            mNotNetWorkLayout.setVisibility(View.VISIBLE);
        } else {
            showLoginLoadingBar(getString(StringRes.phone_loading_data));
            RegionCallback callback = new RegionCallback() {
                @Override
                public void onSuccess(Map<String, List<Region>> regionMap) {
                    onLoadDate(regionMap);
                }

                @Override
                public void onFailed() {
                    onLoadDate(null);
                }
            };
            // Both outcomes go through onLoadDate; a failure passes null so that the fallback
            // regions are shown.
            LoginFacade.requestRegions(mUserType, callback);
        }
    }

    //检查有无缓存
    private boolean checkLocalDataAvailable() {
        long cacheTime = PassportPrefs.getAreaCodeMsgRecordTime();
        long now = System.currentTimeMillis();
        //旧数据
        if (now - cacheTime > ONE_DAY_LONG) {
            return false;
        } else if (!PassportUtils.isEmpty(PassportPrefs.getAreaCodeMsg())) {
            return true;
        } else {
            return false;
        }
    }


    private void onLoadDate(Map<String, List<Region>> regionMap) {
        // For a null or empty map, the local section becomes the first fallback region (if there
        // is one) and the hot section becomes the whole fallback list, sharing that list object.
        // mOtherRegions keeps whatever value it had before.
        if (regionMap == null || regionMap.size() < 1) {//无数据，加载默认数据
            mLocalRegion = new ArrayList<>();
            if (mDefaultRegion == null) {
                mDefaultRegion = new ArrayList<>();
            }
            if (mDefaultRegion.size() > 0) {
                mLocalRegion.add(mDefaultRegion.get(0));
            }
            mCustomRegion = mDefaultRegion;
        } else {
            mLocalRegion = regionMap.get("local");
            mOtherRegions = regionMap.get("areas");
            mCustomRegion = regionMap.get("hotareas");
        }
        initNetData();
    }

    private void initNetData() {
        // There is nothing to fill until initView has bound the RecyclerView.
        if (mRV == null)
            return;
        mRV.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);
        mNotNetWorkLayout.setVisibility(View.GONE);
        if (mOtherRegions != null) {
            for (Region region : mOtherRegions) {
                String sect = region.letters;
                mSections.add(sect);
            }
        }
        // Rows run local regions, then hot regions, then the other regions sorted by letters. For
        // example, one local region and four hot ones put the first other region at index 5.
        dismissLoadingBar();
        mItems.addAll(mLocalRegion);
        // 添加数据到第二栏
        mItems.addAll(mCustomRegion);

        //对国外数据进行排序
        if (mOtherRegions != null) {
            // The sort reorders mOtherRegions in place; String.compareTo is case-sensitive, so
            // uppercase letters sort before lowercase.
            Collections.sort(mOtherRegions, new Comparator<Region>() {
                public int compare(Region o1, Region o2) {
                    return o1.letters.compareTo(o2.letters);
                }
            });
            mItems.addAll(mOtherRegions);
        }

        // 初始化adapter中的数据
        // 组布局
        mDecoration = new RegionItemDecoration(this, mItems, mCustomRegion, isLitePage);
        mRV.addItemDecoration(mDecoration);
        mRV.setAdapter(adapter);
        adapter.setRegions(mItems);

        mIndexBar.setmSourceDatas(mItems, mCustomRegion, new ArrayList<>(mSections));
        mIndexBar.invalidate();
    }

    /**
     * view和数据的一些初始化
     */
    private void initView() {

        mRV = (RecyclerView) this.findViewById(IdRes.areacode_list_rv);
        mManager = new LinearLayoutManager(this);
        mRV.setLayoutManager(mManager);

        // The index bar shows the pressed letter in this hint view and scrolls the list through
        // the shared layout manager.
        mTvSideBarHint = (TextView) this.findViewById(IdRes.tvSideBarHint);// HintTextView
        mIndexBar = (IndexBar) this.findViewById(IdRes.indexBar);// IndexBar

        String colorString;
        ThemeColors theme = ThemeManager.getInstance().getTheme();
        if (isLitePage) {
            colorString = theme.bgSecondary;
        } else {
            colorString = theme.bgPrimary;
        }
        mIndexBar.setBackgroundColor(PassportUtils.getColorOrZero(colorString));
        mIndexBar.setIsLite(isLitePage).setmPressedShowTextView(mTvSideBarHint)// 设置HintTextView
                .setmLayoutManager(mManager);

        mErrorLayout = (RelativeLayout) findViewById(IdRes.error_layout);
        mErrorLayout.setOnClickListener(this);

        ((PTB) findViewById(IdRes.header)).getLeftBackImgView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mNotNetWorkLayout = (RelativeLayout) findViewById(IdRes.no_network_layout);
        mNotNetWorkLayout.setOnClickListener(this);
        // The lists and sets are created here, so initView must run before initDefaultData and
        // loadData, which fill them.
        mDefaultRegion = new ArrayList<>();
        mItems = new ArrayList<>();
        mCustomRegion = new ArrayList<>();
        mSections = new TreeSet<>();
        mDefaultSections = new TreeSet<>();
        adapter = new RegionAdapter(this);
        {
            //set background color
            colorString = isLitePage ? theme.bgSecondary : theme.bgPrimary;
            int color = PassportUtils.getColorOrZero(colorString);
            mRV.setBackgroundColor(color);
            mIndexBar.setBackgroundColor(color);
        }
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }

    /**
     * 加载默认地区数据
     */
    private void initDefaultData() {
        // Each name is paired by index with DEFAULT_REGION_CODE and DEFAULT_LETTERS, so the
        // resource array can have at most as many entries as those arrays (four).
        String[] names = getResources().getStringArray(ArrayRes.regionNames);
        Region region;
        for (int i = 0; i < names.length; i++) {
            // The letters are uppercased using the device's default locale.
            region = new Region(names[i], DEFAULT_REGION_CODE[i], DEFAULT_LETTERS[i].toUpperCase(Locale.getDefault()));
            mDefaultRegion.add(region);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 (the extra is absent) gives the full portrait page; STYLE_LITE_LANDSPACE also
        // applies the landscape theme before any content is set.
        int pageStyle = PassportUtils.getIntExtra(getIntent(), KEY_STYLE, 0);
        if (pageStyle == STYLE_LITE_LANDSPACE) {
            setLandscape(true);
        }
        if (isLandscape()) {
            setTheme(StyleRes.landscape);
            PassportUtils.openSecondaryPage(this);
        } else {
            PassportUtils.openPrimaryPage(this);
        }
        // isLitePage must be set before initView runs, because initView picks its background
        // colors from it.
        if (pageStyle == STYLE_LITE) {
            onLiteCreate();
            setContentView(LayoutRes.lite_area_code);
            isLitePage = true;
        } else if (pageStyle == STYLE_LITE_LANDSPACE) {
            setContentView(LayoutRes.lite_area_code_landscape);
            isLitePage = true;
        } else {
            setContentView(LayoutRes.phone_select_area_code);
            isLitePage = false;
            initStatusBar();
        }
        // Defaults to AREA_LOGIN; the value is forwarded to LoginFacade.requestRegions whenever
        // the cache is not used.
        mUserType = PassportUtils.getIntExtra(getIntent(), KEY_AREA_TYPE, AREA_LOGIN);
        initView();
        initDefaultData();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The style is read again from the intent, so that only STYLE_LITE pages undo the
        // registration made in onLiteCreate.
        int pageStyle = PassportUtils.getIntExtra(getIntent(), KEY_STYLE, 0);
        if (pageStyle == STYLE_LITE) {
            onLiteDestroy();
        }
    }

    private void onLiteCreate() {
        // Registers the page with ActivityStack and with the account API's lifecycle;
        // onLiteDestroy undoes both.
        ActivityStack.attach(this);
        PassportSdk.getAccountApi().getActivityLifecycle().onActivityCreate(this);
    }

    private void onLiteDestroy() {
        ActivityStack.detach(this);
        PassportSdk.getAccountApi().getActivityLifecycle().onActivityDestroy(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Both the error layout and the no-network layout act as retry buttons.
        if (viewId == IdRes.error_layout || viewId == IdRes.no_network_layout) {
            loadData();
        }
    }

    @Override
    public void finish() {
        // Calls PBActivity's two-int finish overload with both values set to zero.
        super.finish(0, 0);
    }

    private void initStatusBar() {
        //判断设备显示模式并进行适当的调整
        ImmersionHelper.with(this).titleBar(IdRes.title_container).init();
        ImmersionHelper.with(this).statusBarDarkFont(!PassportUtils.isPlayerMode());
    }
}
