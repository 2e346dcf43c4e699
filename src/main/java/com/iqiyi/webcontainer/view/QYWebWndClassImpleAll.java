/*
 * Adds a right-hand area to the web container's title bar and lets H5 pages fill it through two
 * bridge actions: one hides the area, the other shows a share entry and link entries.
 * decorateTitleBar must run first, because it creates the area, the share icon, the "more" button
 * and its drop-down popup that the other methods fill. A show-menu config becomes a list of
 * WebViewMenuItem: a single item is placed directly in the bar, and two or more become rows in the
 * popup behind the "more" button. The flag mIsHaveGotRightMenu is shared state: once native code
 * takes the area through getRightRelativeLayout, bridge menus and page-start clearing leave it
 * alone. On each page start the area is emptied, and once progress passes 88 the share icon is put
 * back if the area is still empty.
 */
package com.iqiyi.webcontainer.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.webcontainer.dependent.QYWebDependent;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.interactive.QYWebContainerConf;
import com.iqiyi.webcontainer.interactive.QYWebContainerWndClass;
import com.iqiyi.webcontainer.interactive.QYWebCustomNav;
import com.iqiyi.webcontainer.model.WebViewMenuItem;
import com.iqiyi.webcontainer.webview.QYWebviewCoreBridgerAgent;
import com.iqiyi.webcontainer.webview.QYWebviewCoreBridgerBundle;
import com.iqiyi.webcontainer.webview.QYWebviewCoreCallback;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.webview.R;

public class QYWebWndClassImpleAll extends QYWebContainerWndClass {
    public static final String CLASS_NAME = "QYWebWndClassImpleAll";
    public static final String TAG = "QYWebWndClassImpleAll";
    public static final String JSBRIDGE_HIDE_MENU = "JSBRIDGE_HIDE_MENU";
    public static final String JSBRIDGE_SHOW_MENU = "JSBRIDGE_SHOW_MENU";
    private RelativeLayout mTitleBarRightView; // 标题栏右侧部分
    private PopupWindow mMorePopWindow; // 更多下拉菜单窗口
    /**
     * Toggles mMorePopWindow. It is only put into the title bar when a menu of two or more items
     * is shown.
     */
    private ImageView mMoreOperationView;
    private ImageView mShareButton;
    /**
     * Container inside the inflated popup layout that holds the row views of a multi-item menu.
     * addRightMenuItem empties it before each refill.
     */
    private LinearLayout mRightMenuParent;
    /**
     * Captured in buildComplete. The share and link click handlers use it to reach the current web
     * panel.
     */
    private QYWebContainer webContainer;

    /**
     * Set by getRightRelativeLayout. While true, JSBRIDGE_SHOW_MENU does nothing and onPageStarted
     * no longer clears the right area, so content placed there by native code stays.
     */
    private boolean mIsHaveGotRightMenu = false;

    /**
     * H5回调方法在此进行注册
     */
    @Override
    public void buildComplete(QYWebContainer qiyiWebContainer, QYWebContainerConf qiyiWebContainerConf, QYWebviewCoreBridgerBundle bundle) {
        super.buildComplete(qiyiWebContainer, qiyiWebContainerConf, bundle);
        // Stored before the callbacks are registered, because their click handlers later read this
        // field.
        this.webContainer = qiyiWebContainer;
        // Hides the whole right area. The change is posted through runOnUiThread because Android
        // views may only be changed on the UI thread. The null check makes the action harmless if
        // decorateTitleBar has not created the area yet.
        bundle.register(JSBRIDGE_HIDE_MENU, new QYWebviewCoreBridgerAgent.Callback() {

            @Override
            public void invoke(final Activity activity, QYWebviewCorePanel corePanel, JSONObject jsonObject, QYWebviewCoreCallback coreCallback) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mTitleBarRightView != null) {
                            mTitleBarRightView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });

        bundle.register(JSBRIDGE_SHOW_MENU, new QYWebviewCoreBridgerAgent.Callback() {

            @Override
            public void invoke(final Activity activity, QYWebviewCorePanel corePanel, final JSONObject menuConfig, QYWebviewCoreCallback coreCallback) {

                // The action is skipped entirely if native code has claimed the area, or if the
                // area does not exist yet.
                if (!isRightMenuHaveBeenUsed()) {
                    if (mTitleBarRightView != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The area is made visible before parsing, so it stays visible
                                // even when no items come out of the config.
                                mTitleBarRightView.setVisibility(View.VISIBLE);

                                if (menuConfig != null) {
                                    // "share" defaults to true, so a config without the key gets a
                                    // share entry. When it is false, the container is told not to
                                    // show its own share icon either.
                                    boolean isShareUsed = menuConfig.optBoolean("share", true);
                                    if (!isShareUsed) {
                                        if (activity instanceof QYWebContainer) {
                                            QYWebContainer webContainer = (QYWebContainer) activity;
                                            webContainer.setShowShareButton(false);
                                        }
                                    }
                                    List<WebViewMenuItem> items = new ArrayList<WebViewMenuItem>();
                                    try {
                                        // getJSONArray throws when "menus" is missing or is not an
                                        // array. The catch then leaves items empty, because the
                                        // share entry is only added after this line. For example,
                                        // {"share":true} alone produces no buttons.
                                        JSONArray array = menuConfig.getJSONArray("menus");
                                        // The share entry goes before the page's entries, so it
                                        // becomes the first popup row or the single button. For
                                        // example, share true plus two menus gives three items,
                                        // which go into the popup.
                                        if (isShareUsed) {
                                            WebViewMenuItem item = new WebViewMenuItem();
                                            item.action = "ACTION_SHARE";
                                            item.text = "分享";
                                            items.add(item);
                                        }
                                        // Each page entry becomes a link item. Keys that are
                                        // missing become empty strings through optString.
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject json = array.optJSONObject(i);
                                            WebViewMenuItem item = new WebViewMenuItem();
                                            item.action = "ACTION_LINK";
                                            item.icon = json.optString("icon");
                                            item.text = json.optString("text");
                                            item.link = json.optString("link");
                                            items.add(item);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // Exactly one item becomes a direct title-bar button. Two or
                                    // more become popup rows behind the "more" button. For
                                    // example, share false with one menu entry gives a single text
                                    // button.
                                    if (items.size() > 0) {
                                        if (items.size() == 1) {
                                            View button = createMenuButtonView(items.get(0));
                                            // createMenuButtonView returns null for a link item
                                            // whose text is empty, and then nothing is added.
                                            if (button != null) {
                                                addRightMenuItem(activity, new View[]{button});
                                            }
                                        } else {
                                            View[] views = createMenuItemView(items);
                                            addRightMenuItem(activity, views);
                                        }
                                    }
                                }
                            }
                        });

                    }
                }
            }
        });
    }

    /**
     * Returns the fully qualified class name, while CLASS_NAME holds only the simple name.
     */
    public static String getClassName() {
        return QYWebWndClassImpleAll.class.getName();
    }

    @Override
    public void decorateTitleBar(QYWebCustomNav rootView) {
        super.decorateTitleBar(rootView);
        // Only the right area is attached to the bar here. The share and "more" buttons are just
        // created, and later calls place them into the area.
        initAndAddTitleBarRightView(rootView);
        initShareButton();
        // Inside this call the "more" button is created before its helper attaches the popup
        // toggle to it, so that order has to be kept.
        initMoreOperationItemLayout();
    }

    /**
     * 获取右边部分菜单
     */
    public RelativeLayout getRightRelativeLayout() {
        // Handing out the layout marks the area as taken. This turns off bridge menus and
        // page-start clearing until setRightMenuHaveBeenUsed(false) is called.
        mIsHaveGotRightMenu = true;

        return mTitleBarRightView;
    }

    /**
     * H5调用方法对右边部分菜单进行修改，原界面右边部分菜单是否被使用，true代表被使用，false代表未被使用
     */
    public boolean isRightMenuHaveBeenUsed() {
        return mIsHaveGotRightMenu;
    }

    public void setRightMenuHaveBeenUsed(boolean isUsed) {
        this.mIsHaveGotRightMenu = isUsed;
    }

    /**
     * 初始化右边菜单部分
     */
    private void initAndAddTitleBarRightView(QYWebCustomNav rootView) {
        mTitleBarRightView = new RelativeLayout(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // End plus vertical-centre gravity places the content-sized area at the trailing side of
        // the bar.
        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        mTitleBarRightView.setLayoutParams(lp);
        rootView.addView(mTitleBarRightView);
    }

    /**
     * 显示"分享"图标
     */
    public void showShareButtonIfNeed(QYWebContainer webContainer) {
        // Adds the share icon only when the area is empty and the container allows sharing, so a
        // menu already there is never replaced. Repeated calls add it at most once, because after
        // the first add the area is no longer empty.
        if (mTitleBarRightView != null && mTitleBarRightView.getChildCount() == 0 &&
                webContainer.getShowShareButton()) {
            mTitleBarRightView.addView(mShareButton);
        }
    }

    private void initShareButton() {
        mShareButton = new ImageView(getContext());
        mShareButton.setImageResource(R.drawable.webview_share_drawable);
        mShareButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.v(TAG, "onclick");
                // Shares through the dependency singleton, using the panel of the container
                // captured in buildComplete and the source tag "titlebar".
                QYWebDependent.shareIntance().shareToThirdParty(webContainer.getWebcorePanel(), "titlebar");
            }
        });

        // The icon is 35dp wide, full height, with a 3dp right margin. addRightMenuItem gives the
        // "more" button the same size.
        RelativeLayout.LayoutParams rightLp = new RelativeLayout.LayoutParams(UIUtils.dip2px(35), RelativeLayout.LayoutParams.MATCH_PARENT);
        rightLp.rightMargin = UIUtils.dip2px(3);
        mShareButton.setLayoutParams(rightLp);
    }

    /**
     * 作为initMoreOperationItemLayout()方法的辅助方法
     */
    private void addOperationForClickMoreOperationItem() {
        // 初始化更多菜单pop window
        View popView = LayoutInflater.from(getContext()).inflate(R.layout.phone_common_webview_menu, null);

        // Kept so that addRightMenuItem can later fill the popup with rows.
        mRightMenuParent = (LinearLayout) popView.findViewById(R.id.common_webview_menu_parent);

        mMorePopWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable together with a background drawable let a tap outside
        // the popup or the back key dismiss it. The transparent colour supplies that background
        // without drawing anything.
        mMorePopWindow.setFocusable(true);
        mMorePopWindow.setOutsideTouchable(true);
        mMorePopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mMorePopWindow.setAnimationStyle(R.style.top_menu_anim);

        mMoreOperationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the popup is open closes it; otherwise the popup drops down anchored
                // below the "more" button.
                if (mMorePopWindow != null) {
                    if (mMorePopWindow.isShowing()) {
                        mMorePopWindow.dismiss();
                    } else {
                        mMorePopWindow.showAsDropDown(mMoreOperationView);
                    }
                }
            }
        });
    }

    /**
     * 根据菜单文字返回默认图标，没有对应图标时返回-1
     */
    private int getIconResource(String iconTag) {
        // Compares the whole menu text exactly. Any other text, including null, falls through to
        // -1.
        if ("获奖记录".equals(iconTag)) {
            return com.iqiyi.qywebcontainer.R.drawable.phone_activity_webview_more_menu_record;
        } else if ("修改信息".equals(iconTag)) {
            return com.iqiyi.qywebcontainer.R.drawable.phone_activity_webview_more_menu_modify_info;
        } else if ("联系客服".equals(iconTag)) {
            return com.iqiyi.qywebcontainer.R.drawable.phone_activity_webview_more_menu_contact_service;
        }

        return -1;
    }

    private View createMenuButtonView(final WebViewMenuItem item) {
        // A share item becomes an icon that shares the page. Any other item becomes a text button
        // that loads the item's link.
        if ("ACTION_SHARE".equals(item.action)) {
            ImageView imageView = new ImageView(getContext());
            imageView.setPadding(0, 0, 20, 0);
            imageView.setImageResource(com.iqiyi.qywebcontainer.R.drawable.webview_share);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (webContainer != null && webContainer.getWebcorePanel() != null) {
                        webContainer.getWebcorePanel().shareToThirdParty("titlebar");
                    }
                }
            });
            return imageView;
        } else {
            String text = item.text;
            if (StringUtils.isEmpty(text)) {
                return null;
            } else {
                // Labels longer than four characters are cut to their first four; for example, a
                // six-character label shows only its first four.
                if (text.length() > 4) {
                    text = text.substring(0, 4);
                }

                TextView textView = new TextView(getContext());
                textView.setText(text);
                textView.setTextColor(Color.parseColor("#c8c8c8"));
                textView.setTextSize(14f);
                textView.setPadding(0, 0, 20, 0);
                textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (webContainer != null && webContainer.getWebcorePanel() != null) {
                            webContainer.getWebcorePanel().loadUrlWithOutFilter(item.link);
                        }
                    }
                });
                return textView;
            }
        }
    }

    /**
     * Inflates one row per item in list order, so the returned array has the same length and order
     * as items.
     */
    private View[] createMenuItemView(List<WebViewMenuItem> items) {
        View[] views = new View[items.size()];
        int pos = 0;
        for (final WebViewMenuItem item : items) {
            View itemView = LayoutInflater.from(getContext()).inflate(com.iqiyi.qywebcontainer.R.layout.webview_menu_item_dynamic, null);
            RelativeLayout layout = (RelativeLayout) itemView.findViewById(com.iqiyi.qywebcontainer.R.id.menu_item);
            QiyiDraweeView iconView = (QiyiDraweeView) itemView.findViewById(com.iqiyi.qywebcontainer.R.id.menu_item_icon);
            TextView textView = (TextView) itemView.findViewById(com.iqiyi.qywebcontainer.R.id.menu_item_text);

            textView.setText(item.text);

            View.OnClickListener listener = null;
            // Share rows get a fixed icon. Link rows get a default icon chosen by their text, if
            // one exists.
            if ("ACTION_SHARE".equals(item.action)) {
                iconView.setImageResource(com.iqiyi.qywebcontainer.R.drawable.webview_menu_item_share);
                listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (webContainer != null && webContainer.getWebcorePanel() != null) {
                            webContainer.getWebcorePanel().shareToThirdParty("titlebar");
                        }
                        // Every row click also closes the popup after it acts.
                        dismissMorePopUpWindow();
                    }
                };
            } else {
                final String link = item.link;
                int iconResource = getIconResource(item.text);

                if (iconResource != -1) {
                    iconView.setImageResource(iconResource);
                }

                // Set after the default icon, so an icon URL from the config replaces the
                // text-based one.
                if (!StringUtils.isEmpty(item.icon)) {
                    iconView.setImageURI(Uri.parse(item.icon));
                }

                listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (webContainer != null && webContainer.getWebcorePanel() != null) {
                            webContainer.getWebcorePanel().loadUrlWithOutFilter(link);
                        }
                        dismissMorePopUpWindow();
                    }
                };
            }

            // The listener goes on the row layout found by id, not on the outer inflated view.
            layout.setOnClickListener(listener);
            views[pos++] = itemView;
        }
        return views;
    }

    /**
     * 初始化"更多"操作按钮
     */
    private void initMoreOperationItemLayout() {
        mMoreOperationView = new ImageView(getContext());
        mMoreOperationView.setImageResource(R.drawable.webview_more_operation);
        mMoreOperationView.setPadding(0, 0, UIUtils.dip2px(3), 0);

        addOperationForClickMoreOperationItem();
    }

    /**
     * Precondition: decorateTitleBar has run, because the right area and mRightMenuParent are used
     * here without a check. Every call turns off the container's own share icon when the activity
     * is a QYWebContainer. An array that is null or empty leaves the area unchanged.
     */
    public void addRightMenuItem(Activity activity, View[] view) {
        if (activity instanceof QYWebContainer) {
            QYWebContainer qiyiWebContainer = (QYWebContainer) activity;
            qiyiWebContainer.setShowShareButton(false);
        }

        if (view != null && view.length > 0) {
            // One view replaces the area's content directly. With several views, the area holds
            // only the "more" button and the views move into the popup.
            if (view.length == 1) {
                mTitleBarRightView.removeAllViews();
                mTitleBarRightView.addView(view[0]);
            } else {
                mTitleBarRightView.removeAllViews();
                RelativeLayout.LayoutParams rightLp = new RelativeLayout.LayoutParams(UIUtils.dip2px(35), RelativeLayout.LayoutParams.MATCH_PARENT);
                rightLp.rightMargin = UIUtils.dip2px(3);
                mTitleBarRightView.addView(mMoreOperationView, rightLp);

                mRightMenuParent.removeAllViews();
                for (View item : view) {
                    mRightMenuParent.addView(item);
                }
            }
        }
    }

    /**
     * 关闭"更多"下拉菜单窗口
     */
    public void dismissMorePopUpWindow() {
        if (mMorePopWindow != null) {
            if (mMorePopWindow.isShowing()) {
                mMorePopWindow.dismiss();
            }
        }
    }

    @Override
    public void onPageStarted(QYWebviewCorePanel corePanel, WebView view, String s, Bitmap bitmap) {
        super.onPageStarted(corePanel, view, s, bitmap);
        // If the panel has a share popup, sharing is turned back on for the new page. This undoes
        // a setShowShareButton(false) made by an earlier page's menu.
        if (corePanel.getSharePopWindow() != null) {
            Activity activity = corePanel.mHostActivity;
            if (activity instanceof QYWebContainer) {
                QYWebContainer webContainer = (QYWebContainer) activity;
                webContainer.setShowShareButton(true);
            }
        }

        // Unless native code has claimed the area, each page load starts with it empty. The share
        // icon returns through onProgressChange and a page menu through JSBRIDGE_SHOW_MENU.
        if (!isRightMenuHaveBeenUsed()) {
            if (mTitleBarRightView != null) {
                mTitleBarRightView.removeAllViews();
            }
        }
    }

    @Override
    public void onProgressChange(QYWebContainer webContainer, int i) {
        super.onProgressChange(webContainer, i);
        // The check runs on every progress update above 88, but showShareButtonIfNeed adds the
        // icon only once per page because the area is then no longer empty.
        if (i > 88) {
            showShareButtonIfNeed(webContainer);
        }
    }
}
