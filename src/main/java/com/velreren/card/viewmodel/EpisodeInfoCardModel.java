/*
 * Binds the first item of the card's list into an episode info layout. It fills the poster, marks,
 * score, source icon, download button, up to four meta lines, the play and see-more buttons, and a
 * line built from the local play record. bindViewData calls the private binders in a set order:
 * bindDownload must run before the see-more check, which only shows that button while download is
 * hidden. The see-more event, when present, also becomes the click target of the poster and the
 * card body. Click extras bundles are built once in the constructor, and only when the card is on
 * the search page; otherwise they stay null.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.ScreenTool;
import com.velreren.baselib.utils.ui.UIUtils;
import com.velreren.card.R;
import com.velreren.card.tool.LocalPlayRecordUtils;
import com.velreren.card.tool.TitleFlashLightTool;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;
import org.velreren.video.module.playrecord.exbean.RC;

/**
 * 选集信息
 */
public class EpisodeInfoCardModel extends AbstractCardItem<EpisodeInfoCardModel.ViewHolder> {
    /**
     * Widest meta text, in pixels, that fits without limiting lines. It is an instance field, 0
     * until initMaxWidth fills it on first use in bindMeta.
     */
    private int sMaxMetaTextWidth = 0;
    /**
     * Key in item.other: the value "1" hides the play button and shows the extra see-more button
     * carrying the play event.
     */
    private static final String OTHER_VIDEO_INFO_EXTRA_TYPE = "no_playshow";
    /**
     * Click extras for each button, filled by initExtra only on the search page and passed as null
     * otherwise.
     */
    private Bundle downloadExtras;
    private Bundle playExtras;
    private Bundle titleExtras;
    private Bundle posterExtras;
    private Bundle seeMoreExtras;
    public EpisodeInfoCardModel(CardStatistics statistics, List<_B> bList, CardModelHolder modelHolder) {
        super(statistics, bList, modelHolder);
        // initExtra reads the inherited isInSearchPage and ptype, so it runs after the superclass
        // constructor.
        initExtra();
    }

    static public class ViewHolder extends AbstractCardModel.ViewHolder {
        ImageView poster;
        ImageView srcIcon;
        ImageView downloadIcon;
        View btnPlay;
        View btnSeeMore;
        View btnSeeMoreExtra;
        View btnDownload;

        TextView btnSeeMoreTextExtra;
        TextView btnSeeMoreText;
        TextView scoreText;
        TextView playText;
        TextView recordInfo;
        /**
         * Index 0 is the title view, and indexes 1 to 3 are episode_meta_info1 to
         * episode_meta_info3, matched by position to item.meta.
         */
        TextView[] metaTexts = new TextView[4];
        TextView freeInfoText;

        public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);

            poster = (ImageView) findViewById("poster");
            srcIcon = (ImageView) findViewById("episode_info_source_img");
            downloadIcon = (ImageView) findViewById("episode_info_download_flag");
            btnPlay = (View) findViewById("episode_info_play_btn");
            btnSeeMore = (View) findViewById("episode_info_more_btn");
            btnSeeMoreText = (TextView) findViewById("episode_info_more_text");
            btnSeeMoreExtra = (View) findViewById("episode_info_more_btn_extra");
            btnSeeMoreTextExtra = (TextView) findViewById("episode_info_more_text_extra");
            btnDownload = (View) findViewById("episode_info_download_btn");
            scoreText = (TextView) findViewById("episode_info_score");
            playText = (TextView) findViewById("episode_info_play_text");
            recordInfo = (TextView) findViewById("local_record_info");
            freeInfoText = (TextView) findViewById("episode_info_freeinfo");

            metaTexts[0] = (TextView) findViewById("episode_info_title");
            for (int i = 1; i < metaTexts.length; i++) {
                metaTexts[i] = (TextView) findViewById("episode_meta_info" + String.valueOf(i));
            }
        }
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceTool) {
        return inflateView(viewGroup, resourceTool, "card_episode_info");
    }

    @Override
    public int getModelType() {
        return 86;
    }

    @Override
    public EpisodeInfoCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new EpisodeInfoCardModel.ViewHolder(view, resourceTool);
    }

    @Override
    public void bindViewData(Context context, EpisodeInfoCardModel.ViewHolder viewHolder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceTool, dependence);
        // An empty list returns before padding, unlike the later null-item return, which comes
        // after it.
        if (CollectionUtils.isNullOrEmpty(mBList)) return;

        setPadding(context, viewHolder.mRootView, 12f, 20f, 12f, 20f);

        _B item = mBList.get(0);

        if (item == null) return;

        setPoster(item, viewHolder.poster);

        // The root view is cast to RelativeLayout here, so the card_episode_info root must be one.
        setMarks(this, viewHolder, item, (RelativeLayout) viewHolder.mRootView, viewHolder.poster, resourceTool, dependence);

        bindScore(viewHolder.scoreText, item);

        bindSourceIcon(viewHolder.srcIcon, item, resourceTool);

        // Must run before the check below, which reads the download button's visibility to decide
        // on see-more.
        bindDownload(viewHolder, item);

        //hide 'detail' button by default
        viewHolder.btnSeeMore.setVisibility(View.GONE);

        //bind see-more button with 'button' event
        EventData seeMoreEventData = null;
        // See-more appears only when download is hidden and the item has a "button" extra event.
        // seeMoreEventData then records it for the poster and body clicks.
        if (viewHolder.btnDownload.getVisibility() == View.GONE) {
            if (item.extra_events != null) {
                EventData buttonEventData = new EventData(this, item);
                EVENT buttonEvent = item.extra_events.get("button");
                if (buttonEvent != null) {
                    buttonEventData.event = buttonEvent;
                    viewHolder.btnSeeMoreText.setText(buttonEventData.event.txt);
                    viewHolder.bindClickData(viewHolder.btnSeeMore, buttonEventData, seeMoreExtras);
                    viewHolder.btnSeeMore.setVisibility(View.VISIBLE);
                    seeMoreEventData = buttonEventData;
                }
            }
        }

        bindMeta(item, resourceTool, viewHolder.metaTexts);

        // Click data for the first item, used by play and download. It may be null, which the
        // no_playshow branch checks.
        EventData dataPlay = getClickData(0);
        //bind all click-event with proper data
        if (seeMoreEventData != null) {
            viewHolder.bindClickData(viewHolder.poster, seeMoreEventData, posterExtras);
            viewHolder.bindClickData(viewHolder.mRootView, seeMoreEventData, titleExtras);
        } else {
            viewHolder.bindClickData(viewHolder.poster, dataPlay, posterExtras);
            viewHolder.bindClickData(viewHolder.mRootView, dataPlay, titleExtras);
        }

        viewHolder.bindClickData(viewHolder.btnPlay, dataPlay, playExtras);
        // Download shares the play event and passes the extra int 5 along with its own extras.
        viewHolder.bindClickData(viewHolder.btnDownload, dataPlay, 5, downloadExtras);

        // Play is reset to visible and the extra button to hidden on every bind, before the
        // other-map rules below change them.
        viewHolder.btnPlay.setVisibility(View.VISIBLE);
        viewHolder.btnSeeMoreExtra.setVisibility(View.GONE);

        if (item.other != null) {
            //show see-more-extra button only when no_playshow is "1"
            String typeValue = item.other.get(OTHER_VIDEO_INFO_EXTRA_TYPE);
            // Needs both the flag and a play event, because the extra button takes its text and
            // click from dataPlay. INVISIBLE keeps the play button's space in the layout.
            if ("1".equals(typeValue)) {
                if (dataPlay != null && dataPlay.event != null) {
                    //hide play button
                    viewHolder.btnPlay.setVisibility(View.INVISIBLE);
                    viewHolder.btnSeeMoreExtra.setVisibility(View.VISIBLE);
                    viewHolder.btnSeeMoreTextExtra.setText(dataPlay.event.txt);
                    viewHolder.bindClickData(viewHolder.btnSeeMoreExtra, dataPlay, seeMoreExtras);
                }
            }

            // When other is null, none of these rules run and playText keeps its existing text.
            String showType = item.other.get("item_show_type");
            if ("1".equals(showType)) {
                viewHolder.btnPlay.setVisibility(View.INVISIBLE);
            } else if (item.other.get("outsite_pay_btn") != null) {
                viewHolder.playText.setText(item.other.get("outsite_pay_btn"));
            } else {
                //set default text
                viewHolder.playText.setText(R.string.card_episode_info_play);
            }

            if (item.other.get("outsite_free_video") != null) {
                viewHolder.freeInfoText.setText(item.other.get("outsite_free_video"));
                viewHolder.freeInfoText.setVisibility(android.view.View.VISIBLE);
            } else {
                viewHolder.freeInfoText.setVisibility(View.GONE);
            }
        }
        // Cards that turn off play records skip the record lookup completely.
        if (item.card != null && item.card.kvpairs != null && item.card.kvpairs.show_playrecord == 0) {
            viewHolder.recordInfo.setVisibility(View.GONE);
            return;
        }
        // Any exception from the lookup, including a null click_event or data chain, just hides
        // the record line.
        try {
            RC localRc = LocalPlayRecordUtils.getRc(item.click_event.data.album_id, item.click_event.data.tv_id);

            if (localRc != null) {
                String content;
                // Template choice: a non-empty, non-"0" sourceId uses tvYear. Otherwise, channel 1
                // or a missing or "0" videoOrder gives the time-only text, and anything else adds
                // the episode order. Each template gets the played time from formatSeconds.
                if (!StringUtils.isEmpty(localRc.sourceId) && !"0".equals(localRc.sourceId)) {
                    content = context.getString(R.string.play_record_3, localRc.tvYear, formatSeconds(localRc.videoPlayTime));
                } else if ((localRc.channelId == 1) || StringUtils.isEmpty(localRc.videoOrder) || "0".equals(localRc.videoOrder)) {
                    content = context.getString(R.string.play_record_1, formatSeconds(localRc.videoPlayTime));
                } else {
                    content = context.getString(R.string.play_record_2, localRc.videoOrder, formatSeconds(localRc.videoPlayTime));
                }
                viewHolder.recordInfo.setText(content);
                viewHolder.recordInfo.setVisibility(View.VISIBLE);
                // A found record replaces any play text set above with the continue-playing
                // string.
                viewHolder.playText.setText(R.string.play_continue);
            } else {
                viewHolder.recordInfo.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            viewHolder.recordInfo.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * The icon URL is put in the view tag for ImageLoader to load from. With no URL the drawable
     * is cleared, so no icon is shown.
     */
    private void bindSourceIcon(ImageView srcImg, _B item, ResourcesToolForPlugin resourceTool) {
        String srcIcon = getValueFromOther(item, "site_icon");
        if (!TextUtils.isEmpty(srcIcon)) {
            srcImg.setTag(srcIcon);
            ImageLoader.loadImage(srcImg);
        } else {
            srcImg.setImageDrawable(null);
        }
    }

    /**
     * Download shows only when dl_ctrl is "1". A dl_level of 20 or more also shows the flag icon
     * and gives the button a 6dp right margin. Example: "25" shows the flag, while an empty level
     * stays 0 and hides it.
     */
    private void bindDownload(ViewHolder viewHolder, _B item) {
        String dlLevel = getValueFromOther(item, "dl_level");
        boolean showDownload = "1".equals(getValueFromOther(item, "dl_ctrl"));
        if (showDownload) {
            viewHolder.btnDownload.setVisibility(View.VISIBLE);
            //dl_level达到20时显示下载标记
            boolean isVisible = false;
            int level = 0;
            if (!TextUtils.isEmpty(dlLevel)) {
                level = StringUtils.getInt(dlLevel, 0);
            }
            if (level >= 20) {
                isVisible = true;
            }
            viewHolder.downloadIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) viewHolder.btnDownload.getLayoutParams();
            if (isVisible) {
                lp.rightMargin = UIUtils.dip2px(6);
            } else {
                lp.rightMargin = 0;
            }
            // Needed so the changed right margin takes effect in the layout.
            viewHolder.btnDownload.requestLayout();
        } else {
            viewHolder.btnDownload.setVisibility(View.GONE);
        }
    }

    /**
     * The score view is hidden when qy_score is missing or empty.
     */
    private void bindScore(TextView scoreNumTextView, _B item) {
        String scoreText = getValueFromOther(item, "qy_score");
        if (TextUtils.isEmpty(scoreText)) {
            scoreNumTextView.setVisibility(View.GONE);
        } else {
            scoreNumTextView.setVisibility(View.VISIBLE);
            scoreNumTextView.setText(scoreText);
        }
    }

    /**
     * Returns null when other is null, so callers treat a missing map like a missing key.
     */
    private String getValueFromOther(_B item, String key) {
        if (item.other != null) {
            return item.other.get(key);
        }
        return null;
    }

    /**
     * Hides the view for a null or empty meta. extra_type 5 adds the UGC icon on the left with 10
     * px padding, and any other type sets no compound drawable.
     */
    protected void setMeta(TEXT meta, ResourcesToolForPlugin resourceTool, TextView tv) {
        if (tv == null) return;
        if (meta == null || TextUtils.isEmpty(meta.text)) {
            tv.setVisibility(View.GONE);
            return;
        } else {
            tv.setVisibility(View.VISIBLE);
        }

        tv.setText(meta.text);
        if (meta.extra_type == 5) {//UGC图标
            tv.setCompoundDrawablesWithIntrinsicBounds(resourceTool.getResourceIdForDrawable("meta_ugc_icon"), 0, 0, 0);
            tv.setCompoundDrawablePadding(10);
        } else {
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private void bindMeta(_B item, ResourcesToolForPlugin resourceTool, TextView[] textViews) {
        if (item != null && item.meta != null) {
            int iEnd = item.meta.size();
            int arrLength = textViews.length;
            iEnd = Math.min(iEnd, arrLength);
            if (arrLength > iEnd) {
                for (int i = iEnd; i < arrLength; i++) {
                    textViews[i].setVisibility(View.GONE);
                }
            }
            for (int i = 0; i < iEnd; i++) {
                TEXT text = item.meta.get(i);
                TextView tv = textViews[i];
                if (i == 3 || i == 0) {
                    tv.setMaxLines(1);
                    if (i == 0 && text != null && !TextUtils.isEmpty(text.text) && text.text.contains("<<<")) {
                        tv.setText(TitleFlashLightTool.getTitleFlashLightSp(text.text));
                        tv.setVisibility(View.VISIBLE);
                    } else {
                        setMeta(text, resourceTool, tv);
                    }
                } else {
                    setMeta(text, resourceTool, tv);
                    if (text != null && !TextUtils.isEmpty(text.text)) {
                        int maxLine = text.max_line;
                        if (maxLine <= 0) {
                            maxLine = 3;
                            Rect bounds = new Rect();
                            tv.getPaint().getTextBounds(text.text, 0, text.text.length(), bounds);
                            int textWidth = bounds.width();

                            if (sMaxMetaTextWidth <= 0) {
                                initMaxWidth(tv.getContext());
                            }
                            if (textWidth > sMaxMetaTextWidth) {
                                if (i == 1) {
                                    if (iEnd == 2) {
                                        setMaxLine(tv, maxLine);
                                    } else if (iEnd >= 3) {
                                        setMaxLine(tv, 2);
                                    }
                                } else if (i == 2) {
                                    if (iEnd != 3) {
                                        setMaxLine(tv, 1);
                                    } else {
                                        setMaxLine(tv, 2);
                                    }
                                }
                            }
                        } else {
                            setMaxLine(tv, maxLine);
                        }
                    }
                }
            }
        }
    }

    @NonNull
    private String formatSeconds(long allSeconds) {
        return allSeconds / 60 + "分" + allSeconds % 60 + "秒";
    }

    /**
     * Screen width minus 10dp on each side, 115dp and 10px. Example at density 2 on a 1080 px
     * screen: 1080 - 40 - 230 - 10 = 800.
     */
    private void initMaxWidth(Context context) {
        sMaxMetaTextWidth = ScreenTool.getWidth(context) - dpToPx(context, 10) * 2 - dpToPx(context, 115) - 10;
    }

    /**
     * The cast truncates: 10dp at density 2.75 is 27.5, which becomes 27.
     */
    private int dpToPx(Context context, int padding) {
        Resources resources = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, resources.getDisplayMetrics());
    }

    /**
     * Each bundle carries a CLICK_PTYPE and an s_ptype of the form "1-<ptype>-n". For example,
     * ptype 3 gives "1-3-1" for the poster.
     */
    protected void initExtra() {
        if (isInSearchPage) {
            posterExtras = new Bundle();
            posterExtras.putString("CLICK_PTYPE", "1-1");
            posterExtras.putString("s_ptype", "1-" + ptype + "-1");

            playExtras = new Bundle();
            playExtras.putString("CLICK_PTYPE", "1-3");
            playExtras.putString("s_ptype", "1-" + ptype + "-4");

            downloadExtras = new Bundle();
            downloadExtras.putString("CLICK_PTYPE", "1-2-3");
            downloadExtras.putString("s_ptype", "1-" + ptype + "-3");

            titleExtras = new Bundle();
            titleExtras.putString("CLICK_PTYPE", "1-2");
            titleExtras.putString("s_ptype", "1-" + ptype + "-2");

            seeMoreExtras = new Bundle();
            seeMoreExtras.putString("CLICK_PTYPE", "1-7");
            seeMoreExtras.putString("s_ptype", "1-" + ptype + "-6");
        }
    }
}
