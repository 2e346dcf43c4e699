package org.velreren.basecore.widget.commonwebview;

/** Hooks that the web view's owner hands in: sharing, back and close, and url rewriting. */
public class WebViewCallBack {

    /** Shows the share panel for an item; block names where the share started. */
    public interface ISharePopWindow {
        void onShow(WebViewShareItem shareItem, String block);
    }

    /** True when the owner handled the back click itself. */
    public interface IBackClickListener {
        boolean onBackClick(boolean isBack);
    }

    /** True when the owner handled the close click itself. */
    public interface ICloseClickListener {
        boolean onCloseClick();
    }

    /** Returns the url to load in place of the given one. */
    public interface IUrlInterceptor {
        String intercept(String url);
    }
}
