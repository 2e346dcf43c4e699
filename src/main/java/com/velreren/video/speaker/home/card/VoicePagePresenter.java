package com.velreren.video.speaker.home.card;

import android.os.Handler;

import java.util.List;

import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.layout.CssLayout;
import org.velreren.basecard.v3.page.PageCache;
import org.velreren.basecard.v3.request.bean.RequestResult;
import org.velreren.card.newpage.config.BasePageConfig;
import org.velreren.card.newpage.contract.IPageContract;
import org.velreren.card.newpage.presenter.PagePresenter;
import org.velreren.card.page.CardBuilderHelper;

/**
 * Presenter of a voice card page: on the first open it shows the page kept in the permanent page
 * cache before requesting it, and it follows the page's visibility.
 */
public class VoicePagePresenter extends PagePresenter {
    // Created on the page's (main) thread; builds are bound there.
    final Handler mHandler = new Handler();
    final IPageContract.IView mView;
    private final CardBuilderHelper mCardBuilderHelper = new CardBuilderHelper();

    public VoicePagePresenter(IPageContract.IView view, BasePageConfig config) {
        super(view, config);
        mView = view;
    }

    @Override
    public void buildCardModels(CssLayout cssLayout, RequestResult<Page> requestResult) {
        mCardBuilderHelper.buildPage(cssLayout, requestResult.page,
                new VoicePagePresenter$buildCardModels$1(this, requestResult));
        setAndPreLoadNextPage(requestResult, false);
    }

    /**
     * Shows the built-in page of url (the first Page kept for it in the permanent cache) at once and
     * then requests url; without a built-in page it only requests url.
     */
    public void loadBuildinData(String url) {
        Page buildinPage = null;
        List cached = PageCache.get().getPermanentCache(url);
        if (cached != null && !cached.isEmpty() && cached.get(0) instanceof Page) {
            buildinPage = (Page) cached.get(0);
        }
        if (buildinPage == null) {
            loadData(new RequestResult<Page>(url));
            return;
        }
        RequestResult<Page> result = new RequestResult<>(url, true);
        result.page = buildinPage;
        result.fromCache = true;
        loadLayoutAsync(result);
        mHandler.post(new VoicePagePresenter$loadBuildinData$$inlined$let$lambda$1(url, buildinPage, this));
    }

    public void setVisibleToUser(boolean visibleToUser) {
        if (visibleToUser) {
            onPageVisible();
        } else {
            onPageGone();
        }
    }
}
