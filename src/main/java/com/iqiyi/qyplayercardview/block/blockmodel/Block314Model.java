/*
 * An ad block with one image, one button, six meta views and a download button, where the
 * inherited isDownloadClick flag decides whether the download button or meta3 is shown. Binding
 * runs the base binding, then calls adjustButtonByClickType to switch visibility and events. In
 * download mode with a non-empty mDownloadUrl, it also hands this model to the download button as
 * its register listener, which later calls registerFwCallback and unRegisterFwCallback.
 * Registering fetches the ad app download module, registers one shared FwDownloadCallback under
 * mDownloadUrl, and draws the returned state. Each later update reaches updateDownloadButton on
 * the button's UI thread, and a status 6 update stores the package name for getApkName.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.text.TextUtils;
import android.view.View;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.util.DownloadButtonViewUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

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

public class Block314Model extends BaseOutSiteAdBlockModel implements DownloadButtonView.IRegisterListener {

    /**
     * Fetched from ModuleFetcher the first time register or unregister needs it, then reused.
     */
    private IAdAppDownload mAdAppDownload;
    /**
     * One instance per model, used by both register and unregister; unregister passes this same
     * object, so it matches what was registered for mDownloadUrl.
     */
    private FwDownloadCallback fwDownloadCallback;


    private static final String TAG = "Block314Model";
    /**
     * Becomes true the first time registerFwCallback runs in download mode and is never set back
     * to false in this class.
     */
    private boolean isDownloadClickType;
    /**
     * Null until an update for mDownloadUrl arrives with status 6.
     */
    private String mApkName;

    public Block314Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block,
                         BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
    }


    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_314;
    }


    protected ViewHolder newViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }


    public void onBindViewData(RowViewHolder rowHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowHolder, holder, helper);
        // The listener is set only in download mode with a non-empty URL. With an empty URL,
        // adjustButtonByClickType still shows the button, but no download state is registered for
        // it.
        if (isDownloadClick && !TextUtils.isEmpty(mDownloadUrl) && holder.downloadButtonView != null) {
            holder.downloadButtonView.setRegisterListener(this);
        }
        // Runs on every bind and sets visibility both ways, so a holder reused from a block of the
        // other click type is switched back.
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
     * 根据点击类型切换下载按钮与 meta3 的显示，并绑定对应的点击事件
     */
    private void adjustButtonByClickType(ViewHolder holder) {

        if (holder == null) return;

        if (isDownloadClick) {
            // Outside download mode the holder's downloadUrl is left as it was, not cleared.
            holder.downloadUrl = mDownloadUrl;
        }
        if (holder.downloadButtonView != null) {
            // The download button and meta3 always get opposite visibility. In download mode the
            // button is visible and meta3 is gone, otherwise the reverse, and only the visible
            // view gets its click event bound.
            holder.downloadButtonView.setVisibility(isDownloadClick ? View.VISIBLE : View.GONE);
            if (isDownloadClick) {
                bindAdButtonDownloadEvent(holder, holder.downloadButtonView);
            }
        }

        if (holder.meta3 != null) {
            holder.meta3.setVisibility(isDownloadClick ? View.GONE : View.VISIBLE);
            if (!isDownloadClick) {
                bindAdButtonEvent(holder, holder.meta3, 2);
            }
        }
    }


    @Override
    protected BlockViewHolder onCreateViewHolder(View rootView) {
        return newViewHolder(rootView);
    }


    @Override
    public void registerFwCallback(DownloadButtonView downloadButton) {
        // Outside download mode nothing is registered and the button keeps its current state.
        if (isDownloadClick) {
            isDownloadClickType = true;
            if (mAdAppDownload == null) {
                mAdAppDownload = ModuleFetcher.getAdAppDownloadModule();
            }
            // Created once per model. Its weak reference follows the button passed in the latest
            // call.
            if (fwDownloadCallback == null) {
                fwDownloadCallback = new FwDownloadCallback(downloadButton);
            } else {
                fwDownloadCallback.viewRef = new WeakReference<>(downloadButton);
            }
            // Registration is keyed only by the download URL carried in the bean.
            AdAppDownloadExBean bean = new AdAppDownloadExBean();
            bean.setDownloadUrl(mDownloadUrl);
            AdAppDownloadBean appDownloadBean = mAdAppDownload.registerCallback(bean, fwDownloadCallback);
            // The bean returned by registerCallback is drawn at once, so the button shows the
            // current download state before any callback arrives.
            updateDownloadButton(appDownloadBean, downloadButton);
        }
    }

    @Override
    public void unRegisterFwCallback(DownloadButtonView downloadButton) {
        // Unlike registerFwCallback, this also requires a non-empty mDownloadUrl before it
        // unregisters.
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
        // The background color helper runs before the null check on buttonView and receives the
        // arguments as passed.
        DownloadButtonViewUtils.updateDownloadButtonBgColor(adAppDownload, buttonView, mDownloadUrl);
        if (buttonView != null) {
            // The state is applied only when the bean's URL equals mDownloadUrl, which must be
            // non-null here. A null bean or a bean for another URL puts the button back in state
            // -2.
            if (adAppDownload != null && mDownloadUrl.equals(adAppDownload.getDownloadUrl())) {
                int status = adAppDownload.getStatus();
                buttonView.setState(status, true);
                // Progress is pushed only for statuses 0 and 1; in other states the button keeps
                // whatever progress it last had.
                if (status == 1 || status == 0) {
                    buttonView.setProgress(adAppDownload.getProgress());
                }

                // Status 6 records the bean's package name, which getApkName then returns.
                if (status == 6) {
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
         * Weak, so the module holding this callback does not keep the button from being collected;
         * registerFwCallback replaces it to follow the latest button.
         */
        WeakReference<DownloadButtonView> viewRef;

        public FwDownloadCallback(DownloadButtonView buttonView) {
            viewRef = new WeakReference<>(buttonView);
        }

        @Override
        public void onSuccess(final AdAppDownloadBean adAppDownloadBean) {
            final DownloadButtonView downloadButtonView = viewRef.get();
            // If the button has been collected the update is dropped.
            if (downloadButtonView == null) {
                return;
            }
            // View.post queues the update on the main thread's message queue, so the button is
            // changed on the UI thread whichever thread calls onSuccess.
            downloadButtonView.post(new Runnable() {
                @Override
                public void run() {
                    updateDownloadButton(adAppDownloadBean, downloadButtonView);
                }
            });
        }

    }

    /**
     * Returns null until a status 6 update for this model's URL has been drawn.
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
        public MetaView meta4;
        public MetaView meta5;
        public MetaView meta6;
        public DownloadButtonView downloadButtonView;

        /**
         * Copied from mDownloadUrl in download mode by adjustButtonByClickType.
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
            meta4 = (MetaView) findViewById(R.id.meta4);
            meta5 = (MetaView) findViewById(R.id.meta5);
            meta6 = (MetaView) findViewById(R.id.meta6);


            // The list order is meta1 to meta6, so meta3 is at index 2.
            metaViewList = new ArrayList<>(6);

            metaViewList.add(meta1);
            metaViewList.add(meta2);
            metaViewList.add(meta3);
            metaViewList.add(meta4);
            metaViewList.add(meta5);
            metaViewList.add(meta6);

            // The download button is not put in any holder list; this block drives it itself. The
            // layout must contain download_button_view, because the styling calls below use it
            // without a null check.
            downloadButtonView = (DownloadButtonView) findViewById(R.id.download_button_view);
            downloadButtonView.setBackgroundCoverColor(QyContext.sAppContext.getResources().getColor(R.color.player_common_green));
            downloadButtonView.setTextCoverColor(QyContext.sAppContext.getResources().getColor(R.color.color_FFFFFF));
            // A corner radius of 15 dp, converted to pixels for the current screen density.
            downloadButtonView.setButtonRadius(UIUtils.dip2px(15.0f));

        }
    }

}
