/*
 * Activity that shows a category library page. onCreate wires the back and search buttons, then
 * builds a CategoryLibFragment whose card page is configured from the intent. The page URL comes
 * from the intent or is rebuilt from channel, sort, tags and category, and its query parameters
 * set the page id, title and trace ids. The page is kept in a field so that voice commands for
 * play number and scrolling reach it, and any touch-down stops that scrolling. When ZentaFen is
 * supported, a BackDelegate listener is registered in onResume and unregistered in onPause.
 */
package com.velreren.video.speaker.categorylib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.baidu.duershow.zentafen.ZentaFenSdk;
import com.velreren.baselib.utils.app.IntentUtils;
import com.velreren.video.speaker.R;
import com.velreren.video.speaker.activity.SearchActivityNew;
import com.velreren.video.speaker.categorylib.base.CategoryExtFactory;
import com.velreren.video.speaker.categorylib.base.CategoryPageV3ConfigModel;
import com.velreren.video.speaker.categorylib.base.PageV3ConfigModel;
import com.velreren.video.speaker.categorylib.filter.CategoryLibHelper;
import com.velreren.video.speaker.categorylib.util.CategoryPageUtils;
import com.velreren.video.speaker.categorylib.util.IfaceGetAlbumsUtils;
import com.velreren.video.speaker.voice.VoiceController;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.velreren.android.card.v3.CardUrlUtils;
import org.velreren.android.corejar.model.CategoryExt;
import org.velreren.card.page.v3.biztrace.BizTraceConstants;
import org.velreren.card.page.v3.biztrace.BizTraceHelper;
import org.velreren.speaker.activity.BaseSpeakerActivity;
import org.velreren.speaker.bot.BotHelper;
import app.childmode.BackDelegate;
import org.velreren.speaker.util.ScreenUtils;

/**
 * 分类频道的分类页面.
 */
public class CategoryLibActivity extends BaseSpeakerActivity {

    /**
     * 跳转到此页面的网页地址。
     */
    public static final String INTENT_ARG_URL = "INTENT_ARG_URL";
    /**
     * 排序字段。
     */
    public static final String INTENT_ARG_SORT = "INTENT_ARG_SORT";
    /**
     * 频道ID。
     */
    public static final String INTENT_ARG_CHANNEL_ID = "INTENT_ARG_CHANNEL_ID";
    /**
     * TAGS。
     */
    public static final String INTENT_ARG_TAGS = "INTENT_ARG_TAGS";
    /**
     * 卡片的title
     */
    public static final String INTENT_ARG_TITLE = "INTENT_ARG_TITLE";
    /**
     * 卡片的类型
     */
    public static final String INTENT_ARG_TYPE = "INTENT_ARG_TYPE";
    /**
     * 卡片id
     */
    public static final String INTENT_ARG_CARD_ID = "INTENT_ARG_CARD_ID";

    /**
     * 频道分类
     */
    public static final String INTENT_ARG_SOURCE = "INTENT_ARG_SOURCE";
    /**
     * rpage参数
     */
    public static final String INTENT_ARG_RPAGE = "INTENT_ARG_RPAGE";

    /**
     * Origin type and subtype extras, used only when the page URL has to be rebuilt.
     */
    public static final String BUNDLE_KEY_FROMTYPE = "BUNDLE_KEY_FROMTYPE";
    public static final String BUNDLE_KEY_FROMSUBTYPE = "BUNDLE_KEY_FROMSUBTYPE";
    public static final String BUNDLE_KEY_OUTERTAG = "BUNDLE_KEY_OUTERTAG";

    private View mBack;
    private View mSearch;
    private TextView mCateName;
    //VideoBot指令监听
    private BackDelegate mQYCommonZentaFenImp;

    /**
     * Null until initLibPageFragment runs; the voice methods check for that.
     */
    private CategoryRecyclerViewCardV3Page page;

    /**
     * Order matters: the layout must be set before findViewById, and mCateName must be found
     * before initLibPageFragment writes the page title into it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category_lib);
        mBack = findViewById(R.id.id_cate_back);
        mSearch = findViewById(R.id.id_cate_search);
        if (mSearch != null) {
            // Search is hidden when BotHelper says so; the view stays in the layout but is GONE.
            mSearch.setVisibility(BotHelper.shouldHideSearch() ? View.GONE : View.VISIBLE);
        }
        mCateName = findViewById(R.id.id_cate_name);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivityNew.callStart(CategoryLibActivity.this, 0);
            }
        });
        Fragment fragment = initLibPageFragment();
        FragmentManager fm = getSupportFragmentManager();
        // commitAllowingStateLoss lets the replace go through even if state was already saved, at
        // the cost of it not being part of that saved state.
        fm.beginTransaction().replace(R.id.id_frag_container, fragment).commitAllowingStateLoss();

        // The listener exists only when ZentaFen is supported. onPause and onResume check the same
        // condition, so they never pass a null listener.
        if (ScreenUtils.supportsZentaFen()) {
            mQYCommonZentaFenImp = new BackDelegate(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes the registration made in onResume, so directives are not handled while paused.
        if (ScreenUtils.supportsZentaFen()) {
            ZentaFenSdk.getInstance(this).unregisterDirectiveListener(mQYCommonZentaFenImp);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume makes this activity the voice target; the weak reference keeps the
        // controller from holding the activity alive.
        VoiceController.getInstance().setController(new WeakReference<contract.ContentActivityContract>(this));
        if (ScreenUtils.supportsZentaFen()) {
            ZentaFenSdk.getInstance(this).registerDirectiveListener(mQYCommonZentaFenImp);
        }
    }

    /**
     * Packs the intent's sort, channel, tags, title, type, card id, source and rpage extras into a
     * CategoryExt; a missing type becomes -1.
     */
    private CategoryExt initCategoryExt(Intent intent) {
        return CategoryExtFactory.create(
                IntentUtils.getStringExtra(intent, INTENT_ARG_SORT),
                IntentUtils.getStringExtra(intent, INTENT_ARG_CHANNEL_ID),
                IntentUtils.getStringExtra(intent, INTENT_ARG_TAGS),
                IntentUtils.getStringExtra(intent, INTENT_ARG_TITLE),
                IntentUtils.getIntExtra(intent, INTENT_ARG_TYPE, -1),
                IntentUtils.getStringExtra(intent, INTENT_ARG_CARD_ID),
                IntentUtils.getStringExtra(intent, INTENT_ARG_SOURCE),
                IntentUtils.getStringExtra(intent, INTENT_ARG_RPAGE)
        );
    }

    /**
     * Builds the fragment and its page config from the intent, and as side effects sets the page
     * field and the title view.
     */
    private Fragment initLibPageFragment() {
        Intent intent = getIntent();
        String libUrl = IntentUtils.getStringExtra(intent, INTENT_ARG_URL);
        String sort = IntentUtils.getStringExtra(intent, INTENT_ARG_SORT);
        String channelId = IntentUtils.getStringExtra(intent, INTENT_ARG_CHANNEL_ID);
        String categoryTags = IntentUtils.getStringExtra(intent, INTENT_ARG_TAGS);
        String fromType = IntentUtils.getStringExtra(intent, BUNDLE_KEY_FROMTYPE);
        String fromSubType = IntentUtils.getStringExtra(intent, BUNDLE_KEY_FROMSUBTYPE);
        String category = IntentUtils.getStringExtra(intent, INTENT_ARG_SOURCE);
        // Tags are expanded unless the caller passes false; the fragment receives the inverse as
        // its folded flag.
        boolean tagExpanded = IntentUtils.getBooleanExtra(intent, "tagexpanded", true);

        /**
         * 如果分类库没有传网页链接，就把所有字段重新拼成url，然后获取卡片数据
         */
        if (TextUtils.isEmpty(libUrl) || libUrl.contains("category_home?") || libUrl.contains("selfmedia_channel?")) {
            // An empty source falls back to "OC" before the URL is rebuilt.
            if (TextUtils.isEmpty(category)) {
                category = "OC";
            }
            libUrl = IfaceGetAlbumsUtils.buildCategoryLibBaseUrl(this,
                    null,
                    channelId,
                    sort,
                    null,
                    null,
                    categoryTags,
                    category,
                    null,
                    fromType,
                    fromSubType
            );
        }
        // page_t, page_st and page_name come from the final URL's query; any that are absent are
        // null.
        Uri uri = Uri.parse(libUrl);
        String pageT = uri.getQueryParameter("page_t");
        String pageSt = uri.getQueryParameter("page_st");
        String pageName = uri.getQueryParameter("page_name");

        // page_st decides whether the category icon shows, and that choice is stored as the
        // feed-mode switch for this page id.
        boolean showCategoryIcon = CategoryLibHelper.showCategoryIcon(pageSt);
        // The fragment is told to load its data on resume.
        CategoryLibFragment fragment = CategoryLibFragment.newInstance(channelId, true, !tagExpanded);
        page = new CategoryRecyclerViewCardV3Page();
        PageV3ConfigModel model = new CategoryPageV3ConfigModel();
        String pageId = CategoryPageUtils.createPageId(pageT, pageSt);
        CategoryLibHelper.setEnableSwitchFeedMode(pageId, showCategoryIcon);
        model.setPageId(pageId);
        // The stored URL carries the activity's extra parameters, appended by initLoaclUrl.
        model.setPageUrl(initLoaclUrl(libUrl, this));
        model.pageTitle = pageName;
        // The title is page_name from the URL, so it is null when that parameter is absent.
        if (mCateName != null) {
            mCateName.setText(model.pageTitle);
        }
        model.setFrom(2);
        model.setBizId(BizTraceConstants.BizId.PAGE);
        // Trace ids: the page business id, and a sub id built from "category_lib" and page_st.
        model.setSubBizId(BizTraceHelper.buildSubBizId("category_lib", pageSt));
        page.setPageConfig(model);
        fragment.setPage(page);
        return fragment;
    }

    // 添加 extras 参数
    public static String initLoaclUrl(String url, Activity activity) {
        // Without an activity there are no extras to read, so the URL is returned as is.
        if (activity == null) {
            return url;
        }
        Map<String, String> extraParams = CardUrlUtils.getExtraParams(activity);
        return CardUrlUtils.appendParams(url, extraParams);
    }

    @Override
    public void voiceBack() {
        //语音返回不做处理
    }

    /**
     * Forwards a spoken item number to the page; ignored until the page exists.
     */
    @Override
    public void voicePlayNum(int i) {
        if (page != null) {
            page.voicePlayNum(i);
        }
    }

    /**
     * Voice paging: previous scrolls the list up, next scrolls it down, and stop halts that
     * scrolling.
     */
    @Override
    public void pageLast() {
        if (page != null) {
            page.startScrollUp();
        }
    }

    @Override
    public void pageNext() {
        if (page != null) {
            page.startScrollDown();
        }
    }

    @Override
    public void pageStop() {
        if (page != null) {
            page.stopScroll();
        }
    }

    /**
     * Any finger-down stops auto-scrolling before the touch is dispatched. An exception from that
     * step is printed and swallowed, except in debug builds, where it is rethrown and the event is
     * not dispatched.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                pageStop();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (org.velreren.android.corejar.debug.DebugLog.isDebug()) {
                throw e;
            }
        }
        return super.dispatchTouchEvent(event);
    }

}
