/*
 * Builds the header and footer strips around a card page from a Page's data. setPageTitle runs
 * buildTitleBar and then buildBottom; each hands a card to CardBuilderHelper.buildCard and, inside
 * the build callback, turns the returned holders into CardModels, creates and binds their views
 * through the shared ICardAdapter, and adds them to the top or bottom layout. Before views are
 * created, addModelToLayout switches title-bar and skin flags on row models according to the
 * page's business, page_t and page_st values. The holders from the latest title build are kept for
 * getTitleModelHolderList, and toggleTitleVisibility only reveals a layout that already has
 * children.
 */
package com.velreren.video.speaker.categorylib.base;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.viewmodel.CardEventSubscriber;
import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.builder.card.ICardBuilder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;
import org.velreren.basecard.v3.viewmodel.row.TabRankRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.video.qyskin.view.SkinTitleBar;

public class CardTopBottomView
{
    /**
     * Header tag value that, like "theme_skin", makes buildTitleBar drop the title_bar card's own
     * models while still showing titleCardList.
     */
    private static final String PENDANT_PAGE = "pendant_page";

    /**
     * page_t values, matched after trimming, for which setFixTitleBarBg returns before applying
     * the skin.
     */
    private static HashSet<String> sFixTitleBarBgBlackList = new HashSet<String>(
            Arrays.asList(
                    new String[] {
                        "movie_rank",
                        "fun_hot_rank_tab",
                        "top_rank_tab",
                        "theme_skin",
                        "video_preview_list",
                        "myvip",
                        "vip_select_tab",
                        "prize_record"
                    }));

    private CardBuilderHelper mCardPageHelper;

    private ViewGroup mTopTitleLayout;

    private LinearLayout mBottomTitleLayout;

    private SkinTitleBar mHeadTitleDefault;

    /**
     * Holders from the most recent title-bar build callback; null until a build has reported back.
     */
    private List<CardModelHolder> mTitleModelHolderList;

    protected ICardAdapter mCardAdapter;

    /**
     * Parent passed to createView for footer views, although those views are then added to
     * mBottomTitleLayout rather than to this container.
     */
    private ViewGroup mContainer;

    /**
     * Null when the five-argument constructor is used, in which case buildBottom reports nothing.
     */
    private IBottomCallback mBottomCallback;

    public CardTopBottomView(CardBuilderHelper cardPageHelper, ICardAdapter cardAdapter,
            ViewGroup container, ViewGroup topTitleLayout, LinearLayout bottomTitleLayout)
    {
        mCardPageHelper = cardPageHelper;
        mCardAdapter = cardAdapter;
        mContainer = container;
        mTopTitleLayout = topTitleLayout;
        mBottomTitleLayout = bottomTitleLayout;
    }

    public CardTopBottomView(CardBuilderHelper cardPageHelper, ICardAdapter cardAdapter,
            ViewGroup container, ViewGroup topTitleLayout, LinearLayout bottomTitleLayout,
            IBottomCallback callback)
    {
        mCardPageHelper = cardPageHelper;
        mCardAdapter = cardAdapter;
        mContainer = container;
        mTopTitleLayout = topTitleLayout;
        mBottomTitleLayout = bottomTitleLayout;
        mBottomCallback = callback;
    }

    /**
     * Rebuilds both strips; titleCardList is shown after the title_bar card's models in the top
     * layout.
     */
    public void setPageTitle(final Page page, ArrayList<CardModelHolder> titleCardList)
    {
        buildTitleBar(page, titleCardList);
        buildBottom(page);
    }

    /**
     * Two placement modes. For a RelativeLayout the last model's view is added directly and all
     * earlier ones are stacked in a vertical LinearLayout added after it, so models [A, B, C] give
     * C as a direct child and A, B inside the match-parent column. Any other group gets every
     * model in order after its flag adjustments. Empty or null models, or a null group, add
     * nothing.
     */
    private void addModelToLayout(ArrayList<CardModel> viewModels, ViewGroup viewGroup, Page page)
    {
        if (StringUtils.isEmptyList(viewModels) || viewGroup == null)
            return;
        // Both callers in buildTitleBar only get here with page and page.pageBase non-null.
        final String business = page.pageBase.business;

        if (viewGroup instanceof RelativeLayout) {
            Context mContext = viewGroup.getContext();
            CardModel baseViewModel = viewModels.get(viewModels.size() - 1);
            View viewA = createViewByModel(baseViewModel, viewGroup);
            ((RelativeLayout) viewGroup).addView(viewA);
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0, size = viewModels.size(); i < size - 1; i++) {
                CardModel viewModel = viewModels.get(i);
                View viewB = createViewByModel(viewModel, viewGroup);
                linearLayout.addView(viewB);
            }
            ((RelativeLayout) viewGroup).addView(linearLayout, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
        }
        else {
            for (int i = 0; i < viewModels.size(); i++) {
                CardModel baseViewModel = viewModels.get(i);
                // Only the first model of a "baseline" page is touched: it becomes a title bar
                // unless the header tag is "theme_skin", and its skin follows "use_skin" ("1"
                // enables, any other value disables, a missing key leaves it as is).
                if (baseViewModel instanceof AbsRowModelBlock
                        && "baseline".equals(business) && i == 0) {
                    boolean showFilterAlways = mHeadTitleDefault != null
                            && "theme_skin".equals(mHeadTitleDefault.getTag());

                    if (!showFilterAlways) {
                        ((AbsRowModelBlock) baseViewModel).setTitleBar(true);
                    }
                    if (page.other != null && page.other.containsKey("use_skin")) {
                        String useSkin = page.other.get("use_skin");
                        ((AbsRowModelBlock) baseViewModel).setSkinEnable("1".equals(useSkin));
                    }
                }
                String pageSt = page.pageBase.page_st;
                // On "alone" pages, TabRankRowModel entries at index 0 or 1 become skinned title
                // bars.
                if ("alone".equals(pageSt) && baseViewModel instanceof TabRankRowModel
                        && i <= 1) {
                    ((AbsRowModelBlock) baseViewModel).setTitleBar(true);
                    ((AbsRowModelBlock) baseViewModel).setSkinEnable(true);
                }
                // Runs after the earlier checks, so on gold_vip_card welfare pages it turns both
                // flags off even if a previous rule set them.
                if ("gold_vip_card".equals(page.pageBase.page_t)
                        && "welfare".equals(pageSt)
                        && baseViewModel instanceof AbsRowModelBlock) {
                    ((AbsRowModelBlock) baseViewModel).setTitleBar(false);
                    ((AbsRowModelBlock) baseViewModel).setSkinEnable(false);
                }
                // Same rule as for "alone" pages, here for program_all pages with page_st "tab_6".
                if ("tab_6".equals(page.pageBase.page_st)
                        && "program_all".equals(page.pageBase.page_t)
                        && baseViewModel instanceof TabRankRowModel
                        && i <= 1) {
                    ((AbsRowModelBlock) baseViewModel).setTitleBar(true);
                    ((AbsRowModelBlock) baseViewModel).setSkinEnable(true);
                }
                String request_url = page.request_url;
                if (!StringUtils.isEmpty(request_url)) {
                    Uri uri = Uri.parse(request_url);
                    // A null parse result returns from the whole method, so this model and every
                    // later one are not added.
                    if (uri == null) {
                        return;
                    }
                    try {
                        String type = page.pageBase.page_t;
                        String st = uri.getQueryParameter("page_st");
                        // Only the third model (index 2) of a my_order_tab page whose request URL
                        // carries one of the four page_st values triggers addRemindPop, with the
                        // vip flag true only for "vip". getQueryParameter throws
                        // UnsupportedOperationException on a non-hierarchical URI; that is caught
                        // and the model is still added below.
                        if (i == 2 && "my_order_tab".equals(type) && ("8202".equals(st)
                                || "6".equals(st)
                                || "1".equals(st)
                                || "vip".equals(st))) {
                            //增加气泡层
                            addRemindPop(viewGroup, "vip".equals(st));
                        }
                    } catch (UnsupportedOperationException e) {
                        DebugLog.e("addModelToLayout error", e);
                    }
                }
                View view = createViewByModel(baseViewModel, viewGroup);
                viewGroup.addView(view);
            }
        }
    }

    private void addRemindPop(ViewGroup mHeadTabLayout, boolean isVip) {
    }


    /**
     * Only the page's last card can be a footer, and only when its show_control.float_type is 2; a
     * null page, an empty card list or any other last card gives null, which makes buildBottom
     * clear the footer.
     */
    private Card getBottomCard(Page page)
    {
        if (page == null || StringUtils.isEmptyList(page.cardList))
            return null;
        Card card = page.cardList.get(page.cardList.size() - 1);
        if (card != null && card.show_control != null
                && card.show_control.float_type == 2) {
            return card;
        }
        return null;
    }

    /**
     * Applies the skin to all scopes when the top layout already holds children, unless page_t is
     * listed, the title bar opts out with use_default_background "0", or the page matches one of
     * the page_t/page_st pairs below. Because buildTitleBar calls this right after buildCard, the
     * child count reflects only what the build callback has added by then; an empty layout applies
     * nothing.
     */
    private void setFixTitleBarBg(final Page page)
    {
        if (page != null) {
            if (page.pageBase != null && !TextUtils.isEmpty(page.pageBase.page_t)) {
                String pageType = page.pageBase.page_t;
                if (sFixTitleBarBgBlackList.contains(pageType.trim())) {
                    return;
                }
                // 显示背景
                if (mTopTitleLayout != null && mTopTitleLayout.getChildCount() > 0) {
                    if (page.pageBase.title_bar != null
                            && page.pageBase.title_bar.show_control != null
                            && "0".equals(page.pageBase.title_bar.show_control.use_default_background)) {
                        return;
                    }
                    if ("baike_people".equals(page.pageBase.page_t)
                            && "half_scrn_worktab".equals(page.pageBase.page_st)) {
                        return;
                    }
                    if ("gold_vip_card".equals(page.pageBase.page_t)
                            && "welfare".equals(page.pageBase.page_st)) {
                        return;
                    }
                    if ("myvip".equals(page.pageBase.page_t)
                            && "vip".equals(page.pageBase.page_st)) {
                        return;
                    }
                    if ("prize_record".equals(page.pageBase.page_t)) {
                        return;
                    }
                    ViewGroup child = (ViewGroup) mTopTitleLayout.getChildAt(0);
                    org.velreren.video.qyskin.QYSkinManager.getInstance().applySkin(org.velreren.video.qyskin.config.SkinScope.SCOPE_ALL, null);
                }
            }
        }
    }

    /**
     * Two paths. With a title_bar card, its models plus titleCardList replace the top layout.
     * Without one but with kvPair.show_default_title "1", buildCard is still called with the null
     * title_bar, and titleCardList is shown only when the returned list is non-null and empty.
     */
    public void buildTitleBar(final Page page,final List<CardModelHolder> titleCardList)
    {
        if (page != null && page.pageBase != null && page.pageBase.title_bar != null
                && mTopTitleLayout != null) {
            mCardPageHelper.buildCard(page.pageBase.title_bar,
                    page.pageBase,new ICardBuilder.ICardBuildCallback()
            {
                        @Override
                        public void onBuildResult(List<CardModelHolder> list)
                        {
                            mTitleModelHolderList = list;
                            // Cleared first so a rebuild replaces the previous header instead of
                            // adding to it.
                            mTopTitleLayout.removeAllViews();
                            ArrayList<CardModel> viewModels = new ArrayList<>();

                            // "order_page" and "friends_playlist" tags put the default bar in
                            // place of the title_bar models; "theme_skin" and PENDANT_PAGE tags
                            // drop those models without adding the bar; a null header or any other
                            // tag keeps them.
                            if (mHeadTitleDefault != null
                                    && ("order_page".equals(mHeadTitleDefault.getTag())
                                            || "friends_playlist"
                                                    .equals(mHeadTitleDefault.getTag()))) {
                                mTopTitleLayout.addView(mHeadTitleDefault);
                            }
                            else if (mHeadTitleDefault == null
                                    || (!"theme_skin".equals(mHeadTitleDefault.getTag())
                                            && !PENDANT_PAGE.equals(mHeadTitleDefault.getTag()))) {
                                viewModels.addAll(CardBuilderHelper.getViewModels(list));
                            }
                            viewModels.addAll(CardBuilderHelper.getViewModels(titleCardList));
                            addModelToLayout(viewModels, mTopTitleLayout, page);
                        }
                    });
        }
        else if (page != null && page.pageBase != null && mTopTitleLayout != null
                && page.kvPair != null && "1".equals(page.kvPair.show_default_title)) {
            mCardPageHelper.buildCard(page.pageBase.title_bar,
                    page.pageBase, new ICardBuilder.ICardBuildCallback() {
                        @Override
                        public void onBuildResult(List<CardModelHolder> list) {
                            mTitleModelHolderList = list;
                            // A null or non-empty result leaves the existing header untouched.
                            if (list != null && list.isEmpty()) {
                                ArrayList<CardModel> viewModels = CardBuilderHelper
                                        .getViewModels(titleCardList);
                                mTopTitleLayout.removeAllViews();
                                addModelToLayout(viewModels, mTopTitleLayout, page);
                            }
                        }
                    });
        }
        setFixTitleBarBg(page);
    }

    /**
     * Replaces the footer with the views built from the bottom card and calls onBottomAdded(true)
     * once per view added. With no bottom card it clears the footer and reports false. If the
     * build yields no models, the footer and callback are left as they were. Unlike
     * createViewByModel, these holders get no setViewModel call and no "scroll_bar" tag.
     */
    public void buildBottom(Page page)
    {
        Card card = getBottomCard(page);
        if (mBottomTitleLayout == null) {
            return;
        }
        if (card != null) {
            mCardPageHelper.buildCard(card, page.pageBase,
                    new ICardBuilder.ICardBuildCallback()
            {
                @Override
                public void onBuildResult(List<CardModelHolder> list)
                {
                    ArrayList<CardModel> viewModels = CardBuilderHelper.getViewModels(list);
                    if (!StringUtils.isEmptyList(viewModels)) {
                        mBottomTitleLayout.removeAllViews();
                        for (int i = 0; i < viewModels.size(); i++) {
                            CardModel baseViewModel = viewModels.get(i);
                            View view = baseViewModel.createView(mContainer);
                            CardEventSubscriber baseViewHolder = baseViewModel
                                    .createViewHolder(mCardAdapter, view);
                            baseViewModel.onBindViewData(baseViewHolder,
                                    CardBuilderHelper.getCardHelper());
                            mBottomTitleLayout.addView(view);
                            if (mBottomCallback != null)
                                mBottomCallback.onBottomAdded(true);
                        }
                    }
                }
            });
        }
        else {
            mBottomTitleLayout.removeAllViews();
            if (mBottomCallback != null)
                mBottomCallback.onBottomAdded(false);
        }
    }

    public void hideTopTitle() {
        if (mTopTitleLayout != null) {
            mTopTitleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the view inside container, binds a holder from mCardAdapter to it, attaches the
     * model before binding data, and tags the view "scroll_bar" when its card's alias name is
     * "scroll_bar".
     */
    private View createViewByModel(CardModel viewModel, ViewGroup container) {
        View view = viewModel.createView(container);
        CardEventSubscriber baseViewHolder = viewModel.createViewHolder(mCardAdapter, view);
        baseViewHolder.setViewModel(viewModel);
        viewModel.onBindViewData(baseViewHolder, CardBuilderHelper.getCardHelper());
        if (viewModel.getModelHolder() != null && viewModel.getModelHolder()
                .getCard() != null) {
            if ("scroll_bar"
                    .equals(viewModel.getModelHolder().getCard().getAliasName())) {
                view.setTag("scroll_bar");
            }
        }
        return view;
    }

    public SkinTitleBar getTitleBar() {
        return mHeadTitleDefault;
    }

    /**
     * Hiding is unconditional, but showing skips a layout with no children, so an empty strip
     * stays hidden.
     */
    public void toggleTitleVisibility(boolean isShow) {
        if (!isShow) {
            if (mTopTitleLayout != null) {
                mTopTitleLayout.setVisibility(View.GONE);
            }
            if (mBottomTitleLayout != null) {
                mBottomTitleLayout.setVisibility(View.GONE);
            }
        }
        else {
            if (mTopTitleLayout != null && mTopTitleLayout.getChildCount() > 0) {
                mTopTitleLayout.setVisibility(View.VISIBLE);
            }
            if (mBottomTitleLayout != null && mBottomTitleLayout.getChildCount() > 0) {
                mBottomTitleLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showDefaultTitleBar(Activity activity, View.OnClickListener leftListener, Bundle bundle,
            MenuItem.OnMenuItemClickListener rightListener)
    {
    }

    public View getTitleLayout() {
        return mTopTitleLayout;
    }

    public List<CardModelHolder> getTitleModelHolderList()
    {
        return mTitleModelHolderList;
    }

}
