/*
 * Binds one tab ad, held in a PriveMex with a QixuAD creative, into a row with a title, a
 * subtitle, an icon and a feedback close button. onCreateView inflates the row, onCreateViewHolder
 * looks up its child views, and onBindViewData fills them from the creative and wires the clicks.
 * While binding, the model posts custom events through the holder: one before the icon load
 * starts, one when the image library reports success or failure, and a show event at the end of
 * every bind. isSameAd lets the list tell whether two models carry the same ad, by id.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.negativefeedback.CupidFeedBackClickData;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;
import com.iqiyi.video.qyplayersdk.cupid.data.model.QixuAD;
import com.norvabex.cupid.constant.CreativeEvent;
import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.image.listener.ImageResultListener;
import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitTabQixuModel extends CustomADModel<PortraitTabQixuModel.ViewHolder, ICardHelper, ICardAdapter> {
    /**
     * The ad wrapper given at construction. When it is null, this class sets no view and binds no
     * click, and the bind only posts the show event.
     */
    private PriveMex<QixuAD> mData;

    public PortraitTabQixuModel(PriveMex<QixuAD> ad) {
        mData = ad;
    }

    @Override
    public int getModelType() {
        // The view type lives in a static field shared by every instance. A value of 0 means not
        // yet assigned, so the first call registers the name with ViewTypeContainer and later
        // calls reuse the cached value.
        if (ModelType.MODELTYPE_TAB_QIXU == 0) {
            ModelType.MODELTYPE_TAB_QIXU = ViewTypeContainer.getNoneCardRowModelType("PortraitTabQixuModel");
        }
        return ModelType.MODELTYPE_TAB_QIXU;
    }

    @Override
    public View onCreateView(ViewGroup parent, ResourcesToolForPlugin resourcesToolForPlugin) {
        // Inflated with a null root, so the view comes back unattached to parent.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_ad_ishow_model, null);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(convertView, resourcesToolForPlugin);
    }

    @Override
    public void onBindViewData(final ViewHolder holder, ICardHelper iCardHelper) {
        super.onBindViewData(holder, iCardHelper);
        if (mData != null) {
            final QixuAD data = mData.getCreativeObject();
            // The card id is copied into the ad data on each bind, before any event that carries
            // mData is posted below.
            mData.setCardId(getCardId());
            if (data != null) {
                // A null title or description clears the view, so a recycled holder does not keep
                // the previous ad's text.
                if (data.getTitle() != null) {
                    holder.mTitle.setText(data.getTitle());
                } else {
                    holder.mTitle.setText("");
                }
                if (data.getDescription() != null) {
                    holder.mSubTitle.setText(StringUtils.getNumString(data.getDescription(),12));
                } else {
                    holder.mSubTitle.setText("");
                }

                // When the icon URL is null, no image load starts and neither load event is
                // posted.
                if (data.getIcon() != null) {
                    if (mData != null) {
                        // The loading event, custom id 100003, is posted before setImageURI so it
                        // comes ahead of the result event for the same URL.
                        LocalEventConstants.CustomADData adData = new LocalEventConstants.CustomADData();
                        adData.adid = mData.getAdId();
                        adData.url = data.getIcon();
                        adData.mEvent = CreativeEvent.CREATIVE_LOADING;

                        EventData eventData = EventData.obtain(holder);
                        eventData.setData(adData);
                        eventData.setCustomEventId(100003);
                        holder.sendEvent(null, eventData, null, "EVENT_CUSTOM");
                    }

                    // The callbacks read the mData field when they run, not a value captured at
                    // bind time. They report the URL handed back by the image library, and both
                    // use custom id 100002, differing only in mEvent and success.
                    holder.miShowImg.setImageURI(data.getIcon(), new ImageResultListener() {
                        @Override
                        public void fail(int errorCode, String url) {
                            LocalEventConstants.CustomADData adData = new LocalEventConstants.CustomADData();
                            adData.adid = mData.getAdId();
                            adData.url = url;
                            adData.mEvent = CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR;
                            adData.success = false;

                            EventData eventData = EventData.obtain(holder);
                            eventData.setData(adData);
                            eventData.setCustomEventId(100002);
                            holder.sendEvent(null, eventData, null, "EVENT_CUSTOM");
                        }

                        @Override
                        public void success(Bitmap bitmap, int width, int height, String url) {
                            LocalEventConstants.CustomADData adData = new LocalEventConstants.CustomADData();
                            adData.adid = mData.getAdId();
                            adData.url = url;
                            adData.mEvent = CreativeEvent.CREATIVE_SUCCESS;
                            adData.success = true;

                            EventData eventData = EventData.obtain(holder);
                            eventData.setData(adData);
                            eventData.setCustomEventId(100002);
                            holder.sendEvent(null, eventData, null, "EVENT_CUSTOM");
                        }
                    }, false, 5, false);
                }
            }

            // The close button shows only when the ad has at least one feedback entry; a null or
            // empty list hides it.
            if (mData.getFeedbackDatas() == null || mData.getFeedbackDatas().size() <= 0) {
                holder.feedbackCloseImg.setVisibility(View.GONE);
            } else {
                holder.feedbackCloseImg.setVisibility(View.VISIBLE);
            }
            // The action text and the whole row share one Event with action type 10011 and both
            // carry mData, so a tap on either is handled the same way.
            Event event;
            event = new Event();
            event.action_type = 10011;
            holder.bindEvent(holder.mAction, this, mData, event, null, "click_event");
            holder.bindEvent(holder.mRootView, this, mData, event, null, "click_event");

            Event feedbackEvent = new Event();
            feedbackEvent.action_type = 10014;
            // The close button carries a CupidFeedBackClickData instead, which wraps mData with
            // portrait ad type 18 and the play_ad internal name.
            CupidFeedBackClickData feedbackClickData = new CupidFeedBackClickData();
            feedbackClickData.mData = mData;
            feedbackClickData.mPortraitAdType = 18;
            feedbackClickData.mInternalName = CardV3InternalName.play_ad.toString();
            feedbackEvent.action_type = 10014;
            holder.bindEvent(holder.feedbackCloseImg, this, feedbackClickData, feedbackEvent, null, "click_event");
        }
        // This call sits outside the mData block, so the show event is posted on every bind, with
        // null data when mData is null.
        sendShowTracking(holder);
    }

    /**
     * Unlike the load events, this posts the PriveMex itself as event data rather than a
     * CustomADData.
     */
    private void sendShowTracking(ViewHolder holder) {
        // Custom id 100004 marks the show event, apart from 100003 for load start and 100002 for
        // load result.
        EventData eventData = EventData.obtain(holder);
        eventData.setData(mData);
        eventData.setCustomEventId(100004);
        holder.sendEvent(null, eventData, null, "EVENT_CUSTOM");
    }

    /**
     * These list-linking and change-tracking overrides keep no state: the setters ignore their
     * argument and the getters return false, 0 or null.
     */
    @Override
    public void setModelDataChanged(boolean b) {

    }

    @Override
    public boolean isModelDataChanged() {
        return false;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public void setPosition(int i) {

    }

    @Override
    public void setPreViewModel(IViewModel iViewModel) {

    }

    @Override
    public CardModel getPreViewModel() {
        return null;
    }

    @Override
    public void setNextViewModel(IViewModel iViewModel) {

    }

    @Override
    public CardModel getNextViewModel() {
        return null;
    }

    /**
     * Returns true only when the other model is also a PortraitTabQixuModel, both hold non-null ad
     * data, and their getAdId values compare equal with ==. For example, a PortraitTabReadModel
     * with the same id gives false, and so do two models whose data is null.
     */
    @Override
    public boolean isSameAd(CustomADModel customADModel) {
        boolean isSame = false;
        if (customADModel instanceof PortraitTabQixuModel) {
            PortraitTabQixuModel model = ((PortraitTabQixuModel) customADModel);
            PriveMex<QixuAD> priveMex = model.mData;
            if (mData != null) {
                if (priveMex != null && mData.getAdId() == priveMex.getAdId()) {
                    isSame = true;
                }
            }
        }
        return isSame;
    }

    /**
     * Holds the row's child views, looked up by id once per inflated view. The outer model reads
     * these private fields directly.
     */
    public static class ViewHolder extends CustomADModel.ViewHolder {
        private TextView mTitle;
        private TextView mAction;
        private TextView mSubTitle;
        private PlayerDraweView miShowImg;
        private View feedbackCloseImg;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);
            mTitle = (TextView) view.findViewById(R.id.ad_ishow_title);
            mSubTitle = (TextView) view.findViewById(R.id.ad_ishow_subtitle);
            mAction = (TextView) view.findViewById(R.id.ad_ishow_act);
            miShowImg = (PlayerDraweView) view.findViewById(R.id.ad_ishow_img);
            feedbackCloseImg = view.findViewById(R.id.feedback_icon);
        }
    }
}
