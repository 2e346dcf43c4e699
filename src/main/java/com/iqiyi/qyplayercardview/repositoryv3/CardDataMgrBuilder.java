/*
 * Builds and caches the per-card data managers for a video content page, and works out from them
 * how the download entry should look. builderPageCardsMgr goes through the page's card list and
 * maps each card alias to an internal card type. For each card it reuses or creates the matching
 * manager, initializes it with the album and tv ids, and registers it with the page-level
 * VideoContentPageV3DataMgr; it then fills a key-value manager from the page's kvPair.
 * getDownloadUIType chooses a download panel kind from the managers' contents, and
 * getDownloadIconType combines that kind with player style, playback source, network state and the
 * detail card's download flags. Every manager and state lookup is keyed by the container hash
 * given to the constructor.
 */
package com.iqiyi.qyplayercardview.repositoryv3;

import static org.teldetix.video.constants.DOWNLOAD_DISPLAY_DATA_TYPE.DOWNLOAD_RATE;
import static org.teldetix.video.constants.DOWNLOAD_DISPLAY_DATA_TYPE.EPISODE;
import static org.teldetix.video.constants.DOWNLOAD_DISPLAY_DATA_TYPE.GUESS_LIKE;
import static org.teldetix.video.constants.DOWNLOAD_DISPLAY_DATA_TYPE.LOCAL_SUBJECT;
import static org.teldetix.video.constants.DOWNLOAD_DISPLAY_DATA_TYPE.PLAY_SUBJECT;
import static org.teldetix.video.constants.DOWNLOAD_DISPLAY_DATA_TYPE.SURROUND;
import static org.teldetix.video.constants.DOWNLOAD_DISPLAY_DATA_TYPE.UNKNOWN;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.qyplayercardview.util.CardV3InternalName;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.constants.DOWNLOAD_DISPLAY_DATA_TYPE;
import org.teldetix.video.constants.PlaybackSource;
import org.teldetix.video.constants.PlayerPanelConstants.PLAY_DWONLOAD_STATS;
import org.teldetix.video.constants.PlayerStyle;
import org.teldetix.video.data.repository.PlayerDataCenter;
import org.teldetix.video.datahelper.DataEventSystemEntry;
import org.teldetix.video.player.WholeVideoPlayStats;
import org.teldetix.video.utils.DownloadModuleHelper;
import org.teldetix.video.utils.DownloadableHelper;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.context.QyContext;

public class CardDataMgrBuilder {
    /**
     * The manager fields below are created lazily on the first card of their type and reused on
     * later builds, so their state carries across pages until release drops them.
     */
    private DetailCardV3DataMgr mDetailCardV3DataMgr;
    private CustomADCardV3DataMgr mCustomADCardV3DataMgr;
    /**
     * Same class as the play_ad manager, but tagged with play_native_ad when it is created.
     */
    private CustomADCardV3DataMgr mNativeADCardV3DataMgr;
    private EpisodeCardV3DataMgr mEpisodeCardV3DataMgr;
    private FloatDetailCardV3DataMgr mFloatDetailDataMgr;
    private RewardCardV3DataMgr mRewardCardDataMgr;
    private CommentCardV3DataMgr mCommentCardDataMgr;
    private SubscribeCardV3DataMgr mSubscribeCardDataMgr;
    private PaoPaoVideoDetailCardV3DataMgr mPaoPaoVideoDetailCardDataMgr;
    private PortraitRankAlbumCardV3DataMgr mPaoPaoVideolistCardDataMgr;
    private NextStarVoteCardV3DataMgr mNextStarVoteCardV3DataMgr;
    private AnimationGuideCardV3DataMgr mAnimationGuideCardV3DataMgr;
    private QyGuideCardV3DataMgr mQyGuideCardV3DataMgr;
    private PortraitKvPairV3DataMgr mPortraitKvPairV3DataMgr;
    private FocusCardV3DataMgr mFocusCardV3DataMgr;
    private AroundCardV3DataMgr mAroundCardV3DataMgr;
    private AlbumSeriesCardV3DataMgr mAlbumSeriesCardV3DataMgr;
    private CustomADCardV3DataMgr mSkipPreADCardV3DataMgr;
    /**
     * Container hash passed to every manager and to the per-container singletons used in
     * getDownloadIconType; release resets it to 0.
     */
    private int hashCode;
    private Context mContext;

    /**
     * Page-level registry that receives every built manager; while it is null, builderPageCardsMgr
     * does nothing.
     */
    private VideoContentPageV3DataMgr mPageV3DataMgr;

    private static final String TAG = "CardDataMgrBuilder";

    public CardDataMgrBuilder(Context context, int containerHashCode, VideoContentPageV3DataMgr v3DataMgr) {
        this.hashCode = containerHashCode;
        this.mContext = context;
        this.mPageV3DataMgr = v3DataMgr;
        // The returned helper is discarded; the call is made only for what the lookup itself does
        // for this hash.
        VideoContentDataV3Entry.getDataHelper(hashCode);
    }

    /**
     * Registers one manager per non-null card, then the kv_pair manager. The page is read only
     * when the registry is non-null, and with a non-null card list page.kvPair must be non-null. A
     * null card list skips everything, but an empty list still builds the kv_pair manager.
     * forceIntercept only matters when an episode manager already exists.
     */
    public void builderPageCardsMgr(String albumId, String tvId, Page page, boolean forceIntercept) {
        AbstractCardDataMgr cardDataMgr;
        if (mPageV3DataMgr != null && page.cardList != null) {
            for (int i = 0; i < page.cardList.size(); i++) {
                Card card = page.cardList.get(i);
                if (card != null) {
                    // Aliases that match none of the cases below go to the default branch and get
                    // a fresh DefaultCardV3DataMgr.
                    CardV3InternalName cardType = CardV3InternalName.valueOfwithDefault(card.alias_name);
                    switch (cardType) {
                        case play_guidance:
                            if (mAnimationGuideCardV3DataMgr == null) {
                                mAnimationGuideCardV3DataMgr = new AnimationGuideCardV3DataMgr(mContext, hashCode);
                            }
                            mAnimationGuideCardV3DataMgr.initWithCard(albumId, tvId, card);
                            mPageV3DataMgr.putCardDataMgr(cardType, mAnimationGuideCardV3DataMgr);
                            break;
                        case play_qy_guide:
                            if (mQyGuideCardV3DataMgr == null) {
                                mQyGuideCardV3DataMgr = new QyGuideCardV3DataMgr(mContext, hashCode);
                            }
                            mQyGuideCardV3DataMgr.initWithCard(albumId, tvId, card);
                            mPageV3DataMgr.putCardDataMgr(cardType, mQyGuideCardV3DataMgr);
                            break;
                        case play_detail:
                            if (mDetailCardV3DataMgr == null) {
                                mDetailCardV3DataMgr = new DetailCardV3DataMgr(mContext, hashCode);
                            }
                            mDetailCardV3DataMgr.initWithCard(albumId, tvId, card);
                            mPageV3DataMgr.putCardDataMgr(cardType, mDetailCardV3DataMgr);
                            break;
                        case play_star_vote:
                            if (mNextStarVoteCardV3DataMgr == null) {
                                mNextStarVoteCardV3DataMgr = new NextStarVoteCardV3DataMgr(mContext, hashCode);
                            }
                            mNextStarVoteCardV3DataMgr.initWithCard(albumId, tvId, card);
                            mPageV3DataMgr.putCardDataMgr(cardType, mNextStarVoteCardV3DataMgr);
                            break;
                        // All six episode-style aliases share one manager instance and register it
                        // under their own type.
                        case play_multi_collection:
                        case play_collection:
                        case play_old_program:
                        case play_section:
                        case native_play_collection:
                        case native_play_old_program:
                            if (mEpisodeCardV3DataMgr == null) {
                                mEpisodeCardV3DataMgr = new EpisodeCardV3DataMgr(mContext, hashCode);
                                mEpisodeCardV3DataMgr.initWithCard(albumId, tvId, card);
                            } else {
                                mEpisodeCardV3DataMgr.setHashCode(hashCode);
                                if (!forceIntercept) {
                                    mEpisodeCardV3DataMgr.initWithCard(albumId, tvId, card);
                                }
                            }
                            mPageV3DataMgr.putCardDataMgr(cardType, mEpisodeCardV3DataMgr);
                            break;
                        case play_reward:
                            if (mRewardCardDataMgr == null) {
                                mRewardCardDataMgr = new RewardCardV3DataMgr(mContext, hashCode);
                            }
                            mRewardCardDataMgr.initWithCard(albumId, tvId, card);
                            mPageV3DataMgr.putCardDataMgr(cardType, mRewardCardDataMgr);
                            break;
                        case play_comment:
                            if (mCommentCardDataMgr == null) {
                                mCommentCardDataMgr = new CommentCardV3DataMgr(mContext, hashCode);
                            }
                            mCommentCardDataMgr.initWithCard(albumId, tvId, card);
                            mPageV3DataMgr.putCardDataMgr(cardType, mCommentCardDataMgr);
                            // Fires event 15 with a null payload on this container's event helper
                            // after the comment manager is registered, and does so on every build
                            // that has a comment card.
                            DataEventSystemEntry.getDataEventHelper(hashCode).broadcastEvent(15, null, hashCode, true);
                            break;
                        case play_subscribe:
                            if (mSubscribeCardDataMgr == null) {
                                mSubscribeCardDataMgr = new SubscribeCardV3DataMgr(mContext, hashCode);
                            }
                            mSubscribeCardDataMgr.initWithCard(albumId, tvId, card);
                            mPageV3DataMgr.putCardDataMgr(cardType, mSubscribeCardDataMgr);
                            break;
                        // A new manager is made for every card in this group and no field keeps
                        // it. getDownloadUIType later reads the subject and recommend ones back
                        // through VideoContentDataV3Entry.
                        case play_like:
                        case play_subject:
                        case play_rec:
                        case play_video_list:
                        case play_subject_recommend:
                        case play_subject_album:
                        case play_subject_horizon:
                        case play_fullscene:
                        case play_ta_video:
                        case play_game_recommend:
                        case play_game_recommend_full:
                            cardDataMgr = new RecommendCardV3DataMgr(mContext, hashCode);
                            cardDataMgr.initWithCard(albumId, tvId, card);
                            mPageV3DataMgr.putCardDataMgr(cardType, cardDataMgr);
                            break;
                        case paopao_play_detail:
                            if (mPaoPaoVideoDetailCardDataMgr == null) {
                                mPaoPaoVideoDetailCardDataMgr = new PaoPaoVideoDetailCardV3DataMgr(mContext, hashCode);
                            }
                            mPaoPaoVideoDetailCardDataMgr.initWithCard(albumId, tvId, card);
                            mPageV3DataMgr.putCardDataMgr(cardType, mPaoPaoVideoDetailCardDataMgr);
                            break;
                        case paopao_play_video_list:
                            if (mPaoPaoVideolistCardDataMgr == null) {
                                mPaoPaoVideolistCardDataMgr = new PortraitRankAlbumCardV3DataMgr(mContext, hashCode);
                            }
                            mPaoPaoVideolistCardDataMgr.initWithCard(albumId, tvId, card);
                            mPageV3DataMgr.putCardDataMgr(cardType, mPaoPaoVideolistCardDataMgr);
                            break;
                        // Shares the float detail manager with play_detail_float and registers
                        // under that key, so whichever of the two cards comes later in the list
                        // initializes the shared manager last.
                        case play_subscribe_float:
                            if (mFloatDetailDataMgr == null) {
                                mFloatDetailDataMgr = new FloatDetailCardV3DataMgr(mContext, hashCode);
                            }
                            mFloatDetailDataMgr.initWithCard(albumId, tvId, card);
                            mPageV3DataMgr.putCardDataMgr(CardV3InternalName.play_detail_float, mFloatDetailDataMgr);
                            break;
                        case play_detail_float:
                            if (mFloatDetailDataMgr == null) {
                                mFloatDetailDataMgr = new FloatDetailCardV3DataMgr(mContext, hashCode);
                            }
                            mFloatDetailDataMgr.initWithCard(albumId, tvId, card);
                            mPageV3DataMgr.putCardDataMgr(cardType, mFloatDetailDataMgr);
                            break;
                        case play_focus:
                            if (mFocusCardV3DataMgr == null) {
                                mFocusCardV3DataMgr = new FocusCardV3DataMgr(mContext, hashCode);
                            }
                            mFocusCardV3DataMgr.initWithCard(albumId, tvId, card);
                            mPageV3DataMgr.putCardDataMgr(cardType, mFocusCardV3DataMgr);
                            break;
                        case play_around:
                            if (mAroundCardV3DataMgr == null) {
                                mAroundCardV3DataMgr = new AroundCardV3DataMgr(mContext, hashCode);
                            }
                            mAroundCardV3DataMgr.initWithCard(albumId, tvId, card);
                            mPageV3DataMgr.putCardDataMgr(cardType, mAroundCardV3DataMgr);
                            break;
                        case play_series:
                            if (mAlbumSeriesCardV3DataMgr == null) {
                                mAlbumSeriesCardV3DataMgr = new AlbumSeriesCardV3DataMgr(mContext, hashCode);
                            }
                            mAlbumSeriesCardV3DataMgr.initWithCard(albumId, tvId, card);
                            mPageV3DataMgr.putCardDataMgr(cardType, mAlbumSeriesCardV3DataMgr);
                            break;
                        case play_ad:
                            // Prefers a play_ad manager already in the registry over the cached
                            // field, and creates a new one only when the registry has none; the
                            // cast expects whatever is stored there to be a CustomADCardV3DataMgr.
                            if (mPageV3DataMgr != null) {
                                mCustomADCardV3DataMgr = (CustomADCardV3DataMgr) mPageV3DataMgr.getCardDataMgr(cardType);
                            }
                            if (mCustomADCardV3DataMgr == null) {
                                mCustomADCardV3DataMgr = new CustomADCardV3DataMgr(mContext, hashCode);
                                mCustomADCardV3DataMgr.setCardType(CardV3InternalName.play_ad);
                            }
                            mCustomADCardV3DataMgr.initWithCard(albumId, tvId, card);
                            mPageV3DataMgr.putCardDataMgr(cardType, mCustomADCardV3DataMgr);
                            break;
                        // A fresh manager is tagged and registered on each build without
                        // initWithCard, so the card's data is not loaded into it here. The
                        // mSkipPreADCardV3DataMgr field is set only by updateSkipMgr.
                        case play_skip_pre_ad:
                            CustomADCardV3DataMgr skipPreMgr = new CustomADCardV3DataMgr(mContext, hashCode);
                            skipPreMgr.setCardType(CardV3InternalName.play_skip_pre_ad);
                            mPageV3DataMgr.putCardDataMgr(cardType, skipPreMgr);
                            break;

                        case play_native_ad:
                            if (mNativeADCardV3DataMgr == null) {
                                mNativeADCardV3DataMgr = new CustomADCardV3DataMgr(mContext, hashCode);
                                mNativeADCardV3DataMgr.setCardType(CardV3InternalName.play_native_ad);
                            }
                            mNativeADCardV3DataMgr.initWithCard(albumId, tvId, card);
                            mPageV3DataMgr.putCardDataMgr(cardType, mNativeADCardV3DataMgr);
                            break;
                        default:
                            cardDataMgr = new DefaultCardV3DataMgr(mContext, hashCode);
                            cardDataMgr.initWithCard(albumId, tvId, card);
                            mPageV3DataMgr.putCardDataMgr(cardType, cardDataMgr);
                            break;
                    }
                }
            }
            // The kv_pair manager is cached like the card managers, and its values are overwritten
            // on every build.
            if (mPortraitKvPairV3DataMgr == null) {
                mPortraitKvPairV3DataMgr = new PortraitKvPairV3DataMgr(mContext, hashCode);
            }
            // The comment count is copied unless cardview_fakes_id is "play_focus" or
            // "play_rap_custom"; in those cases the manager keeps whatever count an earlier build
            // left. TextUtils.equals treats a null id as unequal, so a null id still copies the
            // count.
            if (!TextUtils.equals(page.kvPair.cardview_fakes_id, "play_focus") && !TextUtils.equals(page.kvPair.cardview_fakes_id, "play_rap_custom")) {
                mPortraitKvPairV3DataMgr.setCommentCount(page.kvPair.comment_count);
            }
            mPortraitKvPairV3DataMgr.setShareGiftIsvalid(page.kvPair.share_gift_isvalid);
            mPortraitKvPairV3DataMgr.setShareGiftTimestartcs(page.kvPair.share_gift_timestartcs);
            mPortraitKvPairV3DataMgr.setShareGiftHdurl(page.kvPair.share_gift_hdurl);
            mPortraitKvPairV3DataMgr.setShareGiftUrl(page.kvPair.share_gift_url);
            mPortraitKvPairV3DataMgr.setShareGiftImg(page.kvPair.share_gift_img);
            mPortraitKvPairV3DataMgr.setShareGiftFxylImg(page.kvPair.share_gift_fxyl_img);
            mPortraitKvPairV3DataMgr.setShareGiftActivityId(page.kvPair.share_gift_activity_id);
            mPortraitKvPairV3DataMgr.setAgreeCount(page.kvPair.agree_count);
            mPortraitKvPairV3DataMgr.setAgree(page.kvPair.agree);
            mPortraitKvPairV3DataMgr.setShareCount(page.kvPair.share_count);
            // A missing or empty isShowContent value is stored as "0".
            mPortraitKvPairV3DataMgr.setIsShowContent(TextUtils.isEmpty(page.getVauleFromKv("isShowContent")) ? "0" : page.getVauleFromKv("isShowContent"));

            // 0 is passed as the fallback value when reading d_vote_duration as a long.
            mPortraitKvPairV3DataMgr.setDVoteDuration(StringUtils.toLong(page.getVauleFromKv("d_vote_duration"), 0));
            mPortraitKvPairV3DataMgr.setDVoteText(page.getVauleFromKv("d_vote_text"));
            mPortraitKvPairV3DataMgr.setDVoteUrl(page.getVauleFromKv("d_vote_url"));
            mPortraitKvPairV3DataMgr.setDVoteId(page.getVauleFromKv("d_vote_id"));
            mPortraitKvPairV3DataMgr.setDVoteShow(page.getVauleFromKv("d_vote_show"));
            // Registered after the card loop, so the kv_pair entry reflects this page's kvPair
            // values.
            mPageV3DataMgr.putCardDataMgr(CardV3InternalName.kv_pair, mPortraitKvPairV3DataMgr);
        }
    }

    /**
     * Checks run in a fixed order, and the first match wins: simple player style, then playback
     * from the download UI with the network off, then the panel kind from getDownloadUIType. For
     * example, if the kind is DOWNLOAD_RATE, the video is not yet downloaded, and the detail card
     * has dlCtrl 1, dl 0 and level 40, the result is DOWNLOAD_INVALID.
     */
    public PLAY_DWONLOAD_STATS getDownloadIconType() {
        if (WholeVideoPlayStats.getInstance(hashCode).getPlayerStyle() == PlayerStyle.SIMPLE) {
            return PLAY_DWONLOAD_STATS.DOWNLOAD_NO_DISPLAY_LIVE;
        }
        if (WholeVideoPlayStats.getInstance(hashCode).getPlaybackSource() == PlaybackSource.CLIENT_IN_DOWNLOAD_UI
                && NetWorkTypeUtils.getNetworkStatus(QyContext.sAppContext) == NetworkStatus.OFF) {
            return PLAY_DWONLOAD_STATS.DOWNLOAD_INVALID;
        }

        boolean isOfflineDownloaded = false;
        DOWNLOAD_DISPLAY_DATA_TYPE type = getDownloadUIType();
        String curr_aid = PlayerDataCenter.getInstance(hashCode).getCurrentPlayVideoAlbumId();
        String curr_tid = PlayerDataCenter.getInstance(hashCode).getCurrentPlayVideoTvId();
        // Rate-based single-episode path: an already-downloaded album and tv pair is checked
        // before any rights flags.
        if (type == DOWNLOAD_RATE) {
            //如果已经下载过，则不需要再下载了
            if (DownloadModuleHelper.checkHasDownloadedByAlbumidAndTvId(curr_aid, curr_tid)) {
                return PLAY_DWONLOAD_STATS.DOWNLOAD_NO_NEED_SINGLE_EPISODE;
            }
            // Without a detail manager the rights checks are skipped, and the result is
            // DOWNLOAD_VALID_SINGLE_EPISODE.
            if (mDetailCardV3DataMgr != null) {
                // A download-control value other than 1 is checked first, so it yields
                // DOWNLOAD_INVALID_COPYRIGHT even when the level checks would also fail.
                if (mDetailCardV3DataMgr.getCurrentDlCtrl() != 1) {
                    return PLAY_DWONLOAD_STATS.DOWNLOAD_INVALID_COPYRIGHT;
                } else if (mDetailCardV3DataMgr.getCurrentDl() != 1
                        && mDetailCardV3DataMgr.getCurrentDlCtrl() == 1
                        && mDetailCardV3DataMgr.getCurrentDlLevel() == 40) {
                    return PLAY_DWONLOAD_STATS.DOWNLOAD_INVALID;
                } else if (DownloadableHelper.fengtingDownloadVipVideo(mDetailCardV3DataMgr.getCurrentDlLevel())) {
                    return PLAY_DWONLOAD_STATS.DOWNLOAD_INVALID;
                }
            }
            //根据浏览码率进行下载
            return PLAY_DWONLOAD_STATS.DOWNLOAD_VALID_SINGLE_EPISODE;
        } else if (type == UNKNOWN) {
            // UNKNOWN and LOCAL_SUBJECT return a valid episode state without looking at download
            // state or rights.
            return PLAY_DWONLOAD_STATS.DOWNLOAD_VALID_EPISODE;
        } else if (type == LOCAL_SUBJECT) {
            return PLAY_DWONLOAD_STATS.DOWNLOAD_VALID_EPISODE;
        }

        // Reached for EPISODE, SURROUND, PLAY_SUBJECT and GUESS_LIKE. With tvs above 0 or blk
        // equal to 1, the downloaded check uses the album and tv ids; otherwise it uses the detail
        // card's cml value. Without a detail manager, isOfflineDownloaded stays false.
        if (mDetailCardV3DataMgr != null) {
            if (mDetailCardV3DataMgr.getCurrentTvs() > 0 || mDetailCardV3DataMgr.getCurrentBlk() == 1) {
                isOfflineDownloaded = DownloadModuleHelper.checkHasDownloadedByAlbumidAndTvId(curr_aid, curr_tid);
            } else {
                isOfflineDownloaded = DownloadModuleHelper.checkTVHasDownloadedByClm(mDetailCardV3DataMgr.getCurrentCml());
            }
        }

        // A video already downloaded skips the rights checks. For example, with dlCtrl 0 a
        // downloaded video gives DOWNLOAD_VALID_EPISODE, while an undownloaded one gives
        // DOWNLOAD_INVALID_COPYRIGHT.
        if (isOfflineDownloaded) {
            return PLAY_DWONLOAD_STATS.DOWNLOAD_VALID_EPISODE;
        } else {
            // Same three rights checks as the rate path, but the fallback is
            // DOWNLOAD_VALID_EPISODE.
            if (mDetailCardV3DataMgr != null) {
                if (mDetailCardV3DataMgr.getCurrentDlCtrl() != 1) {
                    return PLAY_DWONLOAD_STATS.DOWNLOAD_INVALID_COPYRIGHT;
                } else if (mDetailCardV3DataMgr.getCurrentDl() != 1
                        && mDetailCardV3DataMgr.getCurrentDlCtrl() == 1
                        && mDetailCardV3DataMgr.getCurrentDlLevel() == 40) {
                    return PLAY_DWONLOAD_STATS.DOWNLOAD_INVALID;
                } else if (DownloadableHelper.fengtingDownloadVipVideo(mDetailCardV3DataMgr.getCurrentDlLevel())) {
                    return PLAY_DWONLOAD_STATS.DOWNLOAD_INVALID;
                }
                return PLAY_DWONLOAD_STATS.DOWNLOAD_VALID_EPISODE;
            }
            return PLAY_DWONLOAD_STATS.DOWNLOAD_VALID_EPISODE;
        }
    }

    /**
     * Picks the panel kind by fixed priority: a non-empty episode manager, then a non-empty around
     * manager, then a subject list marked as a playing list. Next comes a detail card on channel
     * 1, 2, 3, 4, 6 or 10 that is not a trailer and has download rates, then a non-empty recommend
     * manager, and otherwise UNKNOWN. For example, a channel 2 non-trailer with rates and no
     * episode, around or subject data gives DOWNLOAD_RATE, while channel 5 falls through to
     * GUESS_LIKE or UNKNOWN.
     */
    public DOWNLOAD_DISPLAY_DATA_TYPE getDownloadUIType() {
        if (mEpisodeCardV3DataMgr != null && !mEpisodeCardV3DataMgr.isEmpty()) {
            return EPISODE;
        }

        if (mAroundCardV3DataMgr != null && !mAroundCardV3DataMgr.isEmpty()) {
            return SURROUND;
        }

        // These lookups go through VideoContentDataV3Entry without this builder's hash. The cast
        // matches the RecommendCardV3DataMgr that builderPageCardsMgr registers for play_subject
        // and play_subject_horizon.
        RecommendCardV3DataMgr recommendCardV3DataMgr = (RecommendCardV3DataMgr) VideoContentDataV3Entry.getCardDataMgr(CardV3InternalName.play_subject);
        if (recommendCardV3DataMgr != null && !recommendCardV3DataMgr.isEmpty() && recommendCardV3DataMgr.isSubjectPlayingList()) {
            return PLAY_SUBJECT;
        }
        recommendCardV3DataMgr = (RecommendCardV3DataMgr) VideoContentDataV3Entry.getCardDataMgr(CardV3InternalName.play_subject_horizon);
        if (recommendCardV3DataMgr != null && !recommendCardV3DataMgr.isEmpty() && recommendCardV3DataMgr.isSubjectPlayingList()) {
            return PLAY_SUBJECT;
        }
        // The channel switch is reached only when no episode, around or subject-list data decided
        // the kind first.
        if (mDetailCardV3DataMgr != null) {
            switch (mDetailCardV3DataMgr.getChannelId()) {
                case 10:
                case 6:
                case 2:
                case 1:
                case 4:
                case 3:
                    // The trailer flag and an empty or missing rate list both send the detail card
                    // on to the recommend check.
                    if (!mDetailCardV3DataMgr.isTrailer() && !StringUtils.isEmptyList(mDetailCardV3DataMgr.getDownloadRates())) {
                        return DOWNLOAD_RATE;
                    }
                    break;
                default:
                    break;
            }

        }
        // The recommend manager is fetched twice, once for the null test and once for the
        // emptiness test.
        if (VideoContentDataV3Entry.getRecommendCardV3DataMgr() != null
                && !VideoContentDataV3Entry.getRecommendCardV3DataMgr().isEmpty()) {
            return GUESS_LIKE;
        }
        return UNKNOWN;
    }

    /**
     * Returns the cached episode manager, which is null before the first episode-style card is
     * built and after release.
     */
    public EpisodeCardV3DataMgr getEpisodeCardV3DataMgr() {
        return mEpisodeCardV3DataMgr;
    }

    /**
     * The float detail manager is the only one whose own release is called; the others are just
     * dropped. Once the page registry is null, builderPageCardsMgr returns without work until a
     * new builder is made.
     */
    public void release() {
        mPageV3DataMgr = null;
        mDetailCardV3DataMgr = null;
        if (mFloatDetailDataMgr != null) {
            mFloatDetailDataMgr.release();
        }
        mFloatDetailDataMgr = null;
        mCustomADCardV3DataMgr = null;
        mNativeADCardV3DataMgr = null;
        mEpisodeCardV3DataMgr = null;
        mRewardCardDataMgr = null;
        mCommentCardDataMgr = null;
        mSubscribeCardDataMgr = null;
        mPaoPaoVideoDetailCardDataMgr = null;
        mPaoPaoVideolistCardDataMgr = null;
        mNextStarVoteCardV3DataMgr = null;
        mAnimationGuideCardV3DataMgr = null;
        mQyGuideCardV3DataMgr = null;
        mPortraitKvPairV3DataMgr = null;
        hashCode = 0;
        mContext = null;
    }

    /**
     * Stores the reference as given and replaces any earlier one.
     */
    public void updateSkipMgr(CustomADCardV3DataMgr skipPreMgr) {
        mSkipPreADCardV3DataMgr = skipPreMgr;
    }
}
