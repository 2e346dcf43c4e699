/*
 * Shows an app-download ad row in the portrait tab and drives its download button through a small
 * status machine. Binding fills the icon, name, description and close button from the PriveMex
 * creative and reports icon load progress as custom events. It also asks the app-store helper
 * about the download and wires click events for the button, the whole row and the close icon.
 * After that, external events change the status: event 9 carries a JSON progress report for the
 * matching qipu id, and event 10 starts a download or opens the installer. updateDownloadStatus
 * turns the current status into the button label and click action, using the shared state in
 * downloadStatus, apkPath, qipuID and mDownloadTxt.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.IExternalEventListener;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.negativefeedback.CupidFeedBackClickData;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AppRelatedAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;
import com.norvabex.cupid.constant.CreativeEvent;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import org.teldetix.video.constants.PlayerConstants;
import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.image.listener.ImageResultListener;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.cupid.CupidToAppStoreParams;
import org.velreren.android.coreplayer.utils.PlayerClientUtils;
import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecore.io.FileUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class  PortraitTabAppRelatedModel extends CustomADModel<PortraitTabAppRelatedModel.ViewHolder, ICardHelper,
        ICardAdapter> implements IExternalEventListener
{
    private static final String TAG = "PortraitTabAppRelatedModel";

    /**
     * Holds the default icon bitmap only long enough to read its height during the first bind; it
     * is recycled right after.
     */
    private Bitmap icoBitmap = null;
    private PriveMex<AppRelatedAD> mData;
    /**
     * Points at the download label of the holder bound most recently; updateDownloadStatus returns
     * early while it is null.
     */
    private TextView mDownloadTxt;
    /**
     * 0 shows the download label, 1 downloading, and 2 or 3 the install label; other values leave
     * the button unchanged. It starts from the creative object's status and then changes through
     * onExternalEvent.
     */
    private int downloadStatus = 0;
    /**
     * Set from the creative's qipu id in queryDownloadStatus during binding. Until then it is
     * empty, so event 9 reports only match an empty id.
     */
    private String qipuID = "";
    /**
     * Filled only by event 9 reports that contain an ApkPath key; install clicks read it at click
     * time.
     */
    private String apkPath = "";
    // 默认广告图标的高度
    private int mImageH = 0;

    public static class ViewHolder extends CustomADModel.ViewHolder
    {
        /**
         * Each view is looked up once by id when the holder is created.
         */
        private PlayerDraweView phoneAdAvatorImage;
        private TextView phoneAdapterDownloadText;
        private TextView phoneAdAdapterListedTitleText;
        private TextView phoneAdAdapterListedDescInfoText;
        private View feedbackCloseImg;

        public ViewHolder(View rootView, ResourcesToolForPlugin plugin)
        {
            super(rootView, plugin);
            phoneAdAvatorImage = (PlayerDraweView) rootView.findViewById(R.id.phoneAdAvator);
            phoneAdapterDownloadText = (TextView) rootView.findViewById(R.id.phoneAdapterDownload);
            phoneAdAdapterListedTitleText = (TextView) rootView.findViewById(R.id.phoneAdAdapterListedTitle);
            phoneAdAdapterListedDescInfoText = (TextView) rootView.findViewById(R.id.phoneAdAdapterListedDescInfo);
            feedbackCloseImg = rootView.findViewById(R.id.feedback_icon);
        }

    }


    /**
     * 竖屏广告
     * 应用下载广告
     */
    public PortraitTabAppRelatedModel(PriveMex<AppRelatedAD> data)
    {
        // data must not be null, since its creative object is read here; without a creative object
        // the status stays 0.
        mData = data;
        if (mData.getCreativeObject() != null)
        {
            downloadStatus = mData.getCreativeObject().getDownloadStatus();
        }
    }

    private void installAPP(String apkFilePath)
    {
        // An empty path means no APK location is known yet, so nothing is launched.
        if (StringUtils.isEmpty(apkFilePath))
        {
            return;
        }
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        // The activity is started from the application context, which Android only allows with
        // FLAG_ACTIVITY_NEW_TASK.
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The file is exposed through a file-provider content URI with the APK MIME type so the
        // package installer can open it.
        installIntent.setDataAndType(FileUtils.getFileProviderUriFormPathName(QyContext.sAppContext,
                apkFilePath), "application/vnd.android.package-archive");
        // These grants give the receiving installer access to the content URI without holding file
        // permissions of its own.
        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        installIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        QyContext.sAppContext.startActivity(installIntent);
    }

    private void queryDownloadStatus(PriveMex<AppRelatedAD> data)
    {
        AppRelatedAD baidu = data.getCreativeObject();
        // Without a creative object neither qipuID nor the app-store request is touched.
        if (baidu == null)
        {
            return;
        }

        // Stored as text so onExternalEvent can compare it with the qipu_id string of a progress
        // report.
        qipuID = String.valueOf(baidu.getQipuId());
        Context context = QyContext.sAppContext;
        String packageName = context.getPackageName();
        if (packageName.equals(ApkInfoUtil.PPS_PACKAGE_NAME))
        {
        } else if (packageName.equals(ApkInfoUtil.QIYI_PACKAGE_NAME))
        {
        }
        // An empty id or tunnel is passed as null rather than as an empty string.
        String adId = (!StringUtils.isEmpty(baidu.getQipuId())) ? baidu.getQipuId() : null;
        String url = (!StringUtils.isEmpty(data.getTunnel())) ? data.getTunnel() : null;
        // Calls the app-store helper with mode 2, no second id and the "ad_player_tab" source tag.
        PlayerClientUtils.doWithAppstore(2, context, adId, null, url, "ad_player_tab");
    }

    private void sendShowTracking(ViewHolder viewHolder)
    {
        EventData data = EventData.obtain(viewHolder);
        // Sends the whole PriveMex with custom id 100004 as an EVENT_CUSTOM event.
        data.setData(mData);
        data.setCustomEventId(100004);
        viewHolder.sendEvent(null, data, null, "EVENT_CUSTOM");
    }

    public CupidToAppStoreParams getAppStoreParams(PriveMex<AppRelatedAD> mPriveMex)
    {
        CupidToAppStoreParams params = new CupidToAppStoreParams();
        // A null argument or a missing creative yields params with every field left at its
        // default.
        if (mPriveMex != null && mPriveMex.getCreativeObject() != null)
        {
            AppRelatedAD baidu = mPriveMex.getCreativeObject();
            params.adId = mPriveMex.getAdId();
            params.type = mPriveMex.getType();
            params._id = baidu.getQipuId();
            params.ad_name = baidu.getName();
            params.adCategory = mPriveMex.getAdCategory();
            params.pack_version = baidu.getVersion();
            params.list_logo = baidu.getAppImageUrl();
            params.ad_link = mPriveMex.getClickThroughUrl();
            params.pack_name = baidu.getPackageName();
            if (!StringUtils.isEmpty(baidu.getAppType()))
            {
                // A non-numeric app type such as "abc" is logged, and app_type keeps its default.
                try
                {
                    params.app_type = Integer.parseInt(baidu.getAppType());
                } catch (Exception e)
                {
                    DebugLog.log(TAG, e.getMessage());
                }
            }
            params.md5 = baidu.getMd5();
            params.recomType = baidu.getRecomType();
            params.tunnel = mPriveMex.getTunnel();
            params.clickThroughType = mPriveMex.getAdClickType();
        }
        return params;
    }


    @Override
    public int getModelType()
    {
        if (ModelType.MODELTYPE_TAB_RELATED_APP == 0)
        {
            // Registers the type once under "PortraitTabAppRelatedModel" and caches it in the
            // shared ModelType field.
            ModelType.MODELTYPE_TAB_RELATED_APP = ViewTypeContainer.getNoneCardRowModelType("PortraitTabAppRelatedModel");
        }
        return ModelType.MODELTYPE_TAB_RELATED_APP;
    }

    @Override
    public boolean onExternalEvent(int eventType, Object eventArg)
    {
        switch (eventType)
        {
            case 9:
                try
                {
                    // Concatenation turns eventArg into text first; a null argument becomes
                    // "null", fails to parse and lands in the catch, as does a report without
                    // qipu_id.
                    JSONObject result = new JSONObject("" + eventArg);
                    String resultString = result.getString("qipu_id");
                    // Example: with qipuID "123", the report
                    // {"qipu_id":"123","status":2,"ApkPath":"a.apk"} sets downloadStatus to 2 and
                    // apkPath to "a.apk". A report for another id changes nothing.
                    if (qipuID.equals(resultString))
                    {
                        if (result.has("status"))
                        {
                            downloadStatus = result.getInt("status");
                            if (mData.getCreativeObject() != null)
                            {
                                // Writes the status back into the creative, so a model constructed
                                // later from the same data starts from it.
                                mData.getCreativeObject().setDownloadStatus(downloadStatus);
                            }
                        }
                        if (result.has("ApkPath"))
                        {
                            apkPath = result.getString("ApkPath");
                        }
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // Runs even when parsing failed or the id did not match, refreshing the label from
                // the current status.
                updateDownloadStatus(mData.getCreativeObject());
                break;
            case 10:
                // On a fresh ad, event 10 moves the status to 1 and swaps the button's click
                // action for a no-op under the downloading label.
                if (downloadStatus == 0)
                {
                    downloadStatus = 1;
                    if (mData.getCreativeObject() != null)
                    {
                        mData.getCreativeObject().setDownloadStatus(downloadStatus);
                    }
                    mDownloadTxt.setText(R.string.videoplayer_ad0cardmodel_downloading);
                    // 占位点击事件
                    mDownloadTxt.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                        }
                    });
                }
                // Once a report has marked the APK ready (2 or 3), event 10 opens the installer
                // with the last known apkPath.
                if (downloadStatus == 2 || downloadStatus == 3)
                {
                    installAPP(apkPath);
                }
                break;
            default:
                break;
        }
        // Returns false for every event type.
        return false;
    }

    @Override
    public boolean isSameAd(CustomADModel model)
    {
        if (!(model instanceof PortraitTabAppRelatedModel))
        {
            return false;
        }

        // Two models match only when both hold data and their ad ids compare equal with ==.
        PriveMex<AppRelatedAD> ad = ((PortraitTabAppRelatedModel) model).mData;
        if (mData != null && ad != null && mData.getAdId() == ad.getAdId())
        {
            return true;
        }
        return false;
    }

    @Override
    public void onBindViewData(PortraitTabAppRelatedModel.ViewHolder holder, final ICardHelper mICardHelper)
    {
        super.onBindViewData(holder, mICardHelper);
        if (mData != null && mData.getCreativeObject() != null)
        {
            AppRelatedAD baidu = mData.getCreativeObject();
            // Type and category 13 are written into the ad data on each bind; the feedback data
            // below also uses portrait type 13.
            mData.setType(13);
            mData.setAdCategory(13);
            // 获取默认大小的图片
            if (mImageH == 0 && icoBitmap == null)
            {
                icoBitmap = UIUtils.resource2Bitmap(QyContext.sAppContext,
                        R.drawable.player_portrait_ad_phone_qy_ad_default);
                mImageH = icoBitmap.getHeight();
                icoBitmap.recycle();
            }
            if (!StringUtils.isEmpty(baidu.getIconUrl()))
            {
                if (mData != null)
                {
                    // Reports the start of the icon load with id 100003 before requesting the
                    // image. The load callbacks then report failure or success with id 100002 and
                    // the URL they receive.
                    LocalEventConstants.CustomADData adData = new LocalEventConstants.CustomADData();
                    adData.adid = mData.getAdId();
                    adData.url = baidu.getIconUrl();
                    adData.mEvent = CreativeEvent.CREATIVE_LOADING;
                    EventData eventData = EventData.obtain(holder);
                    eventData.setData(adData);
                    eventData.setCustomEventId(100003);
                    holder.sendEvent(null, eventData, null, "EVENT_CUSTOM");
                }
                holder.phoneAdAvatorImage.setImageURI(baidu.getIconUrl(), new ImageResultListener()
                {
                    @Override
                    public void fail(int i, String s)
                    {
                        if (mData != null)
                        {
                            LocalEventConstants.CustomADData adData = new LocalEventConstants.CustomADData();
                            adData.adid = mData.getAdId();
                            adData.url = s;
                            adData.mEvent = CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR;

                            adData.success = false;
                            EventData eventData = EventData.obtain(holder);
                            eventData.setData(adData);
                            eventData.setCustomEventId(100002);
                            holder.sendEvent(null, eventData, null, "EVENT_CUSTOM");
                        }
                    }

                    @Override
                    public void success(Bitmap bitmap, int width, int height, String s)
                    {
                        if (mData != null)
                        {
                            LocalEventConstants.CustomADData adData = new LocalEventConstants.CustomADData();
                            adData.adid = mData.getAdId();
                            adData.url = s;
                            adData.mEvent = CreativeEvent.CREATIVE_SUCCESS;
                            adData.success = true;
                            EventData eventData = EventData.obtain(holder);
                            eventData.setData(adData);
                            eventData.setCustomEventId(100002);
                            holder.sendEvent(null, eventData, null, "EVENT_CUSTOM");
                        }
                    }
                }, false, 5, false);

            }
            // Later external events update this label, so the model tracks the view it was last
            // bound to.
            mDownloadTxt = holder.phoneAdapterDownloadText;
            holder.phoneAdapterDownloadText.setClickable(true);
            // An empty name or description clears the view, so a recycled holder does not keep the
            // previous ad's text.
            if (!StringUtils.isEmpty(baidu.getName()))
            {
                holder.phoneAdAdapterListedTitleText.setText(baidu.getName());
            } else
            {
                holder.phoneAdAdapterListedTitleText.setText("");
            }
            if (!StringUtils.isEmpty(baidu.getDescription()))
            {
                holder.phoneAdAdapterListedDescInfoText.setText(StringUtils.getNumString(baidu.getDescription(), 12));
            } else
            {
                holder.phoneAdAdapterListedDescInfoText.setText("");
            }

            /*
             * 支持展示关闭按钮
             */
            if (mData.getFeedbackDatas() != null && mData.getFeedbackDatas().size() > 0)
            {
                holder.feedbackCloseImg.setVisibility(View.VISIBLE);
            } else
            {
                holder.feedbackCloseImg.setVisibility(View.GONE);
            }

            // Records qipuID and calls the app-store helper, then sets the label from the current
            // status before the click events are bound.
            queryDownloadStatus(mData);
            updateDownloadStatus(baidu);
            CupidToAppStoreParams mParams = getAppStoreParams(mData);

            Event downloadEvent = new Event();
            downloadEvent.action_type = 10002;
            // The download label carries action 10002, the row 10010 and the close icon 10014. The
            // first two pass the app-store params, and the close icon passes feedback data.
            holder.bindEvent(holder.phoneAdapterDownloadText, this, mParams, downloadEvent, null, "click_event");

            //点击跳包
            Event event = new Event();
            event.action_type = 10010;
            holder.bindEvent(holder.mRootView, this, mParams, event, null, "click_event");

            //点击关闭按钮
            Event customADEvent = new Event();
            customADEvent.action_type = 10014;
            // The feedback data carries the ad, portrait ad type 13 and the play_ad internal name.
            CupidFeedBackClickData data = new CupidFeedBackClickData();
            data.mData = mData;
            data.mPortraitAdType = 13;
            data.mInternalName = CardV3InternalName.play_ad.toString();
            holder.bindEvent(holder.feedbackCloseImg, this, data, customADEvent, null, "click_event");
            // Show tracking fires on every bind that has a creative object.
            sendShowTracking(holder);
        }

    }

    @Override
    public View onCreateView(ViewGroup parent, ResourcesToolForPlugin resourcesTool)
    {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_ad_related_app_model, null);
    }

    @Override
    public PortraitTabAppRelatedModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceTool)
    {
        return new PortraitTabAppRelatedModel.ViewHolder(rootView, resourceTool);
    }

    @Override
    public void setModelDataChanged(boolean modelDataChanged)
    {

    }

    @Override
    public CardModel getPreViewModel()
    {
        return null;
    }

    @Override
    public void setPreViewModel(IViewModel preViewModel)
    {

    }

    @Override
    public CardModel getNextViewModel()
    {
        return null;
    }

    @Override
    public void setNextViewModel(IViewModel nextViewModel)
    {

    }

    @Override
    public void setPosition(int position)
    {

    }

    @Override
    public boolean isModelDataChanged()
    {
        return false;
    }

    @Override
    public int getPosition()
    {
        return 0;
    }

    public void updateDownloadStatus(AppRelatedAD adStatistics)
    {
        // With no holder bound yet there is no label to update.
        if (mDownloadTxt == null)
        {
            return;
        }
        switch (downloadStatus)
        {
            case 0:
                mDownloadTxt.setText(R.string.videoplayer_ad0cardmodel_download);
                break;
            case 1:
                mDownloadTxt.setText(R.string.videoplayer_ad0cardmodel_downloading);
                // Taps during a download reach only this empty listener.
                mDownloadTxt.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {

                    }

                });
                break;
            case 2:
            case 3:
                mDownloadTxt.setText(R.string.videoplayer_ad0cardmodel_install);
                mDownloadTxt.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        installAPP(apkPath);
                    }
                });
                break;
            default:
                break;
        }
        // adStatistics must be non-null here. When its package is installed, the qidong string
        // replaces whichever label the status chose, while the click action set above stays.
        if (!TextUtils.isEmpty(adStatistics.getPackageName()))
        {
            // check if installed
            boolean installedFlag = PlayerConstants.checkInstalledApp(adStatistics.getPackageName());
            if (installedFlag)
            {
                mDownloadTxt.setText(R.string.videoplayer_ad0cardmodel_qidong);
            }
        }
    }
}
