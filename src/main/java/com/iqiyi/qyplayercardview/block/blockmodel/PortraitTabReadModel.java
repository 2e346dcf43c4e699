/*
 * Binds one tab ad, held in a PriveMex with a ReadAD creative, into a book row. The row has a
 * poster image, title, intro, category, author, a read label, a free-read button and a feedback
 * close button. onCreateView inflates the layout, onCreateViewHolder looks up the children, and
 * onBindViewData fills them and wires the clicks, but only when both the wrapper and its creative
 * exist. In that case the bind posts custom events through the holder for the poster load start,
 * the load's success or failure, and a final show event. isSameAd compares two models of this
 * class by ad id.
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
import com.iqiyi.video.qyplayersdk.cupid.data.model.ReadAD;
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
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitTabReadModel extends CustomADModel<PortraitTabReadModel.ViewHolder, ICardHelper, ICardAdapter> {
    /**
     * The ad wrapper from the constructor. When it or its creative is null, onBindViewData sets no
     * view, binds no click and posts no event of its own.
     */
    private PriveMex<ReadAD> mData;

    public PortraitTabReadModel(PriveMex<ReadAD> ad) {
        mData = ad;
    }

    @Override
    public int getModelType() {
        // The view type lives in a static field shared by every instance. A value of 0 means not
        // yet assigned, so the first call registers the name with ViewTypeContainer and later
        // calls return the cached value.
        if (ModelType.MODELTYPE_TAB_READ == 0) {
            ModelType.MODELTYPE_TAB_READ = ViewTypeContainer.getNoneCardRowModelType("PortraitTabReadModel");
        }
        return ModelType.MODELTYPE_TAB_READ;
    }

    @Override
    public View onCreateView(ViewGroup parent, ResourcesToolForPlugin resourcesToolForPlugin) {
        // Inflated with a null root, so the view comes back unattached to parent.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_read_model, null);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(convertView, resourcesToolForPlugin);
    }

    @Override
    public void onBindViewData(final ViewHolder viewHolder, ICardHelper cardHelper) {
        super.onBindViewData(viewHolder, cardHelper);
        // Nothing below runs, not even the show event, unless both the wrapper and its creative
        // are non-null. The card id is then copied into the ad data before any event that carries
        // it is posted.
        if (mData != null && mData.getCreativeObject() != null) {
            mData.setCardId(getCardId());
            ReadAD readAD = mData.getCreativeObject();
            // A null or empty poster URL skips the image load, so neither the loading event nor a
            // result event is posted for it.
            if (!StringUtils.isEmpty(readAD.getPosterUrl())) {
                if (mData != null) {
                    // The loading event, custom id 100003, is posted before setImageURI so it
                    // comes ahead of the result event for the same URL.
                    LocalEventConstants.CustomADData adData = new LocalEventConstants.CustomADData();
                    adData.adid = mData.getAdId();
                    adData.url = readAD.getPosterUrl();
                    adData.mEvent = CreativeEvent.CREATIVE_LOADING;

                    EventData eventData = EventData.obtain(viewHolder);
                    eventData.setData(adData);
                    eventData.setCustomEventId(100003);
                    viewHolder.sendEvent(null, eventData, null, "EVENT_CUSTOM");
                }
                // Both callbacks read the mData field when they run and report the URL the image
                // library hands back. Each posts custom id 100002, with mEvent and success telling
                // success from failure.
                viewHolder.posterImage.setImageURI(readAD.getPosterUrl(), new ImageResultListener() {
                    @Override
                    public void fail(int errorCode, String url) {
                        LocalEventConstants.CustomADData adData = new LocalEventConstants.CustomADData();
                        adData.adid = mData.getAdId();
                        adData.url = url;
                        adData.mEvent = CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR;
                        adData.success = false;

                        EventData eventData = EventData.obtain(viewHolder);
                        eventData.setData(adData);
                        eventData.setCustomEventId(100002);
                        viewHolder.sendEvent(null, eventData, null, "EVENT_CUSTOM");
                    }

                    @Override
                    public void success(Bitmap bitmap, int width, int height, String url) {
                        LocalEventConstants.CustomADData adData = new LocalEventConstants.CustomADData();
                        adData.adid = mData.getAdId();
                        adData.url = url;
                        adData.mEvent = CreativeEvent.CREATIVE_SUCCESS;
                        adData.success = true;

                        EventData eventData = EventData.obtain(viewHolder);
                        eventData.setData(adData);
                        eventData.setCustomEventId(100002);
                        viewHolder.sendEvent(null, eventData, null, "EVENT_CUSTOM");
                    }
                }, false, 5, false);
            }
            // Each text is set when non-empty and cleared otherwise, so a recycled holder does not
            // keep the previous ad's value.
            if (!StringUtils.isEmpty(readAD.getName())) {
                viewHolder.bookTitleText.setText(readAD.getName());
            } else {
                viewHolder.bookTitleText.setText("");
            }
            if (!StringUtils.isEmpty(readAD.getPromotion())) {
                viewHolder.bookIntroText.setText(StringUtils.getNumString(readAD.getPromotion(), 12));
            } else {
                viewHolder.bookIntroText.setText("");
            }
            // The round frame is set only when a category is present. The empty branch just clears
            // the text and leaves whatever frame type the view already had.
            if (!StringUtils.isEmpty((readAD.getCategory()))) {
                viewHolder.bookCategoryText.setOuterFrameType(OuterFrameTextView.FrameType.ROUND);
                String category = readAD.getCategory();
                category = StringUtils.getNumString(category,4);
                viewHolder.bookCategoryText.setText(category);
            } else {
                viewHolder.bookCategoryText.setText("");
            }
            if (!StringUtils.isEmpty(readAD.getAuthor())) {
                viewHolder.bookAuthorText.setText(readAD.getAuthor());
            } else {
                viewHolder.bookAuthorText.setText("");
            }

            // The read label gets the round frame on every bind, whatever the data holds.
            viewHolder.bookReadText.setOuterFrameType(OuterFrameTextView.FrameType.ROUND);

            // The close button shows only when the ad has at least one feedback entry; a null or
            // empty list hides it.
            if (mData.getFeedbackDatas() == null || mData.getFeedbackDatas().size() <= 0) {
                viewHolder.feedbackCloseImg.setVisibility(View.GONE);
            } else {
                viewHolder.feedbackCloseImg.setVisibility(View.VISIBLE);
            }
            // The free-read text and the row root share one Event with action type 10007 and both
            // carry mData, so a tap on either is handled the same way.
            Event event;
            event = new Event();
            event.action_type = 10007;
            viewHolder.bindEvent(viewHolder.bookFreeReadText, this, mData, event, null, "click_event");
            viewHolder.bindEvent(viewHolder.mRootView, this, mData, event, null, "click_event");

            Event feedbackEvent = new Event();
            feedbackEvent.action_type = 10014;

            // The close button's payload wraps mData with portrait ad type 19 and the play_ad
            // internal name, rather than passing mData directly.
            CupidFeedBackClickData clickData = new CupidFeedBackClickData();
            clickData.mData = mData;
            clickData.mPortraitAdType = 19;
            clickData.mInternalName = CardV3InternalName.play_ad.toString();

            feedbackEvent.action_type = 10014;
            viewHolder.bindEvent(viewHolder.feedbackCloseImg, this, clickData, feedbackEvent, null, "click_event");
            // The show event is posted last, after every view and click is set.
            sendShowTracking(viewHolder);
        }

    }

    /**
     * Posts the PriveMex itself as event data, not a CustomADData like the load events.
     */
    private void sendShowTracking(ViewHolder viewHolder) {
        // Custom id 100004 marks the show event, apart from 100003 for load start and 100002 for
        // load result.
        EventData eventData = EventData.obtain(viewHolder);
        eventData.setData(mData);
        eventData.setCustomEventId(100004);
        viewHolder.sendEvent(null, eventData, null, "EVENT_CUSTOM");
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
     * Returns true only when the other model is also a PortraitTabReadModel, both hold non-null ad
     * data, and their getAdId values compare equal with ==. For example, a PortraitTabQixuModel
     * with the same id gives false, and so do two models whose data is null.
     */
    @Override
    public boolean isSameAd(CustomADModel customADModel) {
        boolean isSame = false;
        if (customADModel instanceof PortraitTabReadModel) {
            PortraitTabReadModel model = ((PortraitTabReadModel) customADModel);
            PriveMex<ReadAD> priveMex = model.mData;
            if (mData != null) {
                if (priveMex != null && mData.getAdId() == priveMex.getAdId()) {
                    isSame = true;
                }
            }
        }
        return isSame;
    }

    /**
     * Holds the book row's child views, looked up by id once per inflated view. The outer model
     * reads these private fields directly.
     */
    public static class ViewHolder extends CustomADModel.ViewHolder {
        private PlayerDraweView posterImage;
        private TextView bookTitleText;
        private TextView bookIntroText;
        private OuterFrameTextView bookReadText;
        private OuterFrameTextView bookCategoryText;
        private TextView bookAuthorText;
        private TextView bookFreeReadText;
        private View feedbackCloseImg;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);
            // posterImage and bookFreeReadText take findViewById's generic return type without a
            // cast, while the other fields are cast explicitly.
            posterImage = view.findViewById(R.id.read_book_face);
            bookTitleText = (TextView) view.findViewById(R.id.book_title);
            bookIntroText = (TextView) view.findViewById(R.id.content_introduce);
            bookReadText = (OuterFrameTextView) view.findViewById(R.id.read);
            bookCategoryText = (OuterFrameTextView) view.findViewById(R.id.category);
            bookAuthorText = (TextView) view.findViewById(R.id.author);
            bookFreeReadText = view.findViewById(R.id.free_read);
            feedbackCloseImg = view.findViewById(R.id.feedback_icon);
        }
    }
}
