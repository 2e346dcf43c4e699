/*
 * An ad block with one image, one button, three meta views and a download button that takes
 * meta3's place in download mode. Binding runs the base binding and, when in download mode with a
 * non-empty mDownloadUrl, sets this model as the button's register listener. It then calls
 * adjustButtonByClickType to set the visibility and click events of the two views.
 * registerFwCallback registers one shared FwDownloadCallback with the ad app download module under
 * mDownloadUrl and draws the returned state at once. unRegisterFwCallback removes that same
 * callback. Updates are posted to the button and drawn by updateDownloadButton, which logs each
 * matching state and stores the package name at status 6.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.text.TextUtils;
import android.view.View;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.util.DownloadButtonViewUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.card.page.utils.ModuleFetcher;
import org.velreren.card.widget.DownloadButtonView;
import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.api.adappdownload.IAdAppDownload;
import org.velreren.video.module.icommunication.Callback;

public class Block315Model extends BaseOutSiteAdBlockModel implements DownloadButtonView.IRegisterListener {

    private IAdAppDownload mAdAppDownload;
    /**
     * Shared by register and unregister, so unregister removes exactly the instance that was
     * registered.
     */
    private FwDownloadCallback fwDownloadCallback;

    private static final String TAG = "Block315Model";
    /**
     * Set to true on the first registerFwCallback in download mode and never reset in this class.
     */
    private boolean isDownloadClickType;
    /**
     * Null until an update for mDownloadUrl arrives with status 6.
     */
    private String mApkName;

    public Block315Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block,
                         BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
    }


    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_315;
    }


    protected ViewHolder newViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }


    public void onBindViewData(RowViewHolder rowHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowHolder, holder, helper);
        // With an empty URL the button may still be shown by adjustButtonByClickType, but no
        // listener is set, so no download state is registered for it.
        if (isDownloadClick && !TextUtils.isEmpty(mDownloadUrl) && holder.downloadButtonView != null) {
            holder.downloadButtonView.setRegisterListener(this);
        }
        // Runs on every bind, so a reused holder has its visibility set again for this block's
        // click type.
        adjustButtonByClickType(holder);
    }


    @Override
    public void onBindViewData(RowViewHolder rowHolder, BlockViewHolder holder, ICardHelper helper) {
        onBindViewData(rowHolder, (ViewHolder) holder, helper);
    }


    @Override
    public void onBindViewData(RowViewHolder rowHolder, BlockModel.ViewHolder holder, ICardHelper helper) {
        onBindViewData(rowHolder, (ViewHolder) holder, helper);
    }


    public boolean isDownloadClickType() {
        return isDownloadClickType;
    }


    /**
     * 根据点击类型切换下载按钮与 meta3 的显示，并绑定点击事件
     */
    private void adjustButtonByClickType(ViewHolder holder) {

        if (holder == null) return;

        if (isDownloadClick) {
            // Outside download mode the holder's downloadUrl keeps any earlier value.
            holder.downloadUrl = mDownloadUrl;
        }

        if (holder.downloadButtonView != null) {
            // The download button and meta3 always get opposite visibility: in download mode the
            // button shows and meta3 is gone, otherwise the reverse.
            holder.downloadButtonView.setVisibility(isDownloadClick ? View.VISIBLE : View.GONE);
            bindAdButtonEvent(holder, holder.meta3, 2);
        }

        if (holder.meta3 != null) {
            holder.meta3.setVisibility(isDownloadClick ? View.GONE : View.VISIBLE);
            bindAdButtonDownloadEvent(holder, holder.downloadButtonView);
        }
    }


    @Override
    protected BlockViewHolder onCreateViewHolder(View rootView) {
        return newViewHolder(rootView);
    }


    /**
     * Module fetched lazily and callback created once. It keeps a weak reference to the latest
     * button passed.
     */
    @Override
    public void registerFwCallback(DownloadButtonView downloadButton) {
        if (isDownloadClick) {
            // Stays true once set; it is not cleared when download mode is off.
            isDownloadClickType = true;
            if (mAdAppDownload == null) {
                mAdAppDownload = ModuleFetcher.getAdAppDownloadModule();
            }
            if (fwDownloadCallback == null) {
                fwDownloadCallback = new FwDownloadCallback(downloadButton);
            } else {
                fwDownloadCallback.viewRef = new WeakReference<>(downloadButton);
            }
            AdAppDownloadExBean bean = new AdAppDownloadExBean();
            bean.setDownloadUrl(mDownloadUrl);
            // The returned bean is the current download state for mDownloadUrl and is drawn
            // straight away, before any callback fires.
            AdAppDownloadBean appDownloadBean = mAdAppDownload.registerCallback(bean, fwDownloadCallback);
            updateDownloadButton(appDownloadBean, downloadButton);
        }
    }

    @Override
    public void unRegisterFwCallback(DownloadButtonView downloadButton) {
        // Unlike registration, unregistering also requires a non-empty mDownloadUrl.
        if (isDownloadClick && !TextUtils.isEmpty(mDownloadUrl)) {
            if (mAdAppDownload == null) {
                mAdAppDownload = ModuleFetcher.getAdAppDownloadModule();
            }
            AdAppDownloadExBean bean = new AdAppDownloadExBean();
            bean.setDownloadUrl(mDownloadUrl);
            mAdAppDownload.unRegisterCallback(bean, fwDownloadCallback);
        }
    }


    private void updateDownloadButton(AdAppDownloadBean adAppDownload, DownloadButtonView buttonView) {
        // The background color helper is called before buttonView is checked for null and receives
        // the arguments unchanged.
        DownloadButtonViewUtils.updateDownloadButtonBgColor(adAppDownload, buttonView, mDownloadUrl);
        if (buttonView != null) {
            // mDownloadUrl must be non-null here. A null bean or one for a different URL skips the
            // state and resets the button to -2.
            if (adAppDownload != null && mDownloadUrl.equals(adAppDownload.getDownloadUrl())) {
                // Logs the status and progress of each update that matches this block's URL.
                DebugLog.d("Block315ModelHYL", adAppDownload.getStatus() + "progress:" + adAppDownload.getProgress());
                int status = adAppDownload.getStatus();
                buttonView.setState(status, true);
                // Progress is set only for statuses 0 and 1; other states leave the button's
                // progress as it was.
                if (status == 1 || status == 0) {
                    buttonView.setProgress(adAppDownload.getProgress());
                }

                if (status == 6) {
                    // The package name taken at status 6 is what getApkName returns.
                    mApkName = adAppDownload.getPackageName();
                }
            } else {
                //重置为默认状态
                buttonView.setState(-2, true);
            }
        }
    }

    private class FwDownloadCallback extends Callback<AdAppDownloadBean> {
        /**
         * A weak reference lets the button be collected while the module still holds this
         * callback; registerFwCallback swaps it for the latest button.
         */
        WeakReference<DownloadButtonView> viewRef;

        public FwDownloadCallback(DownloadButtonView buttonView) {
            viewRef = new WeakReference<>(buttonView);
        }

        @Override
        public void onSuccess(final AdAppDownloadBean adAppDownloadBean) {
            final DownloadButtonView downloadButtonView = viewRef.get();
            // An update that arrives after the button has been collected is dropped.
            if (downloadButtonView == null) {
                return;
            }
            // View.post moves the redraw onto the main thread whichever thread delivers onSuccess.
            downloadButtonView.post(new Runnable() {
                @Override
                public void run() {
                    updateDownloadButton(adAppDownloadBean, downloadButtonView);
                }
            });
        }

    }

    /**
     * Returns null until a status 6 update for this block's URL has been drawn.
     */
    public String getApkName() {
        return mApkName;
    }


    public class ViewHolder extends BlockModel.ViewHolder {
        public QiyiDraweeView img1;
        public ButtonView btn1;
        public MetaView meta1;
        public MetaView meta2;
        public MetaView meta3;
        public DownloadButtonView downloadButtonView;

        /**
         * Filled from mDownloadUrl only in download mode.
         */
        public String downloadUrl;

        public ViewHolder(View rootView) {
            super(rootView);
        }


        @Override
        protected void initButtons() {
            btn1 = (ButtonView) findViewById(R.id.btn1);
            buttonViewList = new ArrayList<>(1);
            buttonViewList.add(btn1);
        }


        @Override
        protected void initImages() {
            img1 = (QiyiDraweeView) findViewById(R.id.img1);
            imageViewList = new ArrayList<>(1);
            imageViewList.add(img1);
        }


        @Override
        protected void initMetas() {
            meta1 = (MetaView) findViewById(R.id.meta1);
            meta2 = (MetaView) findViewById(R.id.meta2);
            meta3 = (MetaView) findViewById(R.id.meta3);
            // Meta views are listed meta1, meta2, meta3, so meta3 is at index 2.
            metaViewList = new ArrayList<>(3);

            metaViewList.add(meta1);
            metaViewList.add(meta2);
            metaViewList.add(meta3);

            // Not put in any holder list, so it is handled only by this block's own methods. The
            // layout must contain download_button_view, because the calls below use it without a
            // null check.
            downloadButtonView = (DownloadButtonView) findViewById(R.id.download_button_view);
            downloadButtonView.setBackgroundCoverColor(QyContext.sAppContext.getResources().getColor(R.color.player_common_green));
            downloadButtonView.setTextCoverColor(QyContext.sAppContext.getResources().getColor(R.color.color_FFFFFF));
            // A 15 dp corner radius, converted to pixels for the current screen density.
            downloadButtonView.setButtonRadius(UIUtils.dip2px(15.0f));
        }
    }

}
