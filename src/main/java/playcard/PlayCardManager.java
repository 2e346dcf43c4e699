/*
 * Holds the episode lists parsed from one player's play page and answers navigation questions
 * about them. parseData turns page JSON into a Page. It then refills the collection, old-program,
 * series and like lists through distributeCards, builds the CharacterInfo, updates the auto-play
 * flag and posts the result to the callback through the main-thread dispatcher. The navigation
 * methods read the current tv id and album id for this playerId from SpeakerPlayerDataCenter and
 * search the lists in a fixed priority, collection first. Every write, and each navigation read,
 * holds the lock monitor. requestRight starts a network load whose reply comes back into parseData
 * through PlayCardRequestCallback and ParseDataRunnable.
 */
package playcard;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.videoview.CharacterInfo;
import com.iqiyi.videoview.model.FeedVideo;
import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.baselib.utils.StringUtils2;
import com.velreren.video.speaker.galroto.v2.Card;
import com.velreren.video.speaker.galroto.v2.CardInternalNameEnum;
import com.velreren.video.speaker.galroto.v2.Page;
import com.velreren.video.speaker.galroto.v2.bean.TEXT;
import com.velreren.video.speaker.galroto.v2.bean._B;
import com.velreren.video.speaker.galroto.v2.parser.ParserHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

import app.dialog2.ToastHelper;
import app.player2.MainThreadDispatcher;
import app.player2.ResultCallback;
import playerrequest.AlbumRequestLoader;
import player.module.SpeakerLog;
import player.module.SpeakerPlayerDataCenter;
import player.ui.SuggestUtil;
import voice.VoiceTtsController2;

/**
 * 播放进来解析出来的卡片数据
 */
public class PlayCardManager {
    private static final String TAG = "a";
    /**
     * Kept sorted ascending by show_order after each parse; getItemAt, getLastItem, getNextItem
     * and the qct and label checks all walk it in that order.
     */
    private List<_B> collectionItems = new ArrayList<>();//合集
    //老剧集
    private List<_B> oldProgramItems = new ArrayList<>();
    /**
     * Series items in card order; only getNextItem reads them.
     */
    private List<_B> seriesItems = new ArrayList<>();
    /**
     * Like items in card order; they are the last navigation fallback and the third list for
     * getItemAt, isEmpty and getActiveList.
     */
    private List<_B> likeItems = new ArrayList<>();
    private CharacterInfo info;
    /**
     * Single-element array used only as the monitor for every synchronized block in this class.
     */
    private Byte[] lock = new Byte[1];
    private List<FeedVideo> feedVideos = new ArrayList<>();
    /**
     * Selects which player's SpeakerPlayerDataCenter and SuggestUtil state the methods here read
     * and write.
     */
    private int playerId = 0;
    private Context context = QyContext.getAppContext();
    /**
     * Package-visible so PlayCardRequestCallback can post network failures through the same
     * dispatcher as parse results.
     */
    MainThreadDispatcher resultDispatcher = new MainThreadDispatcher();

    public PlayCardManager(int playerId) {
        this.playerId = playerId;
    }

    /**
     * Sets this player's auto-play from the live_play_status of the card with the fixed id: true
     * only for "REPLAY_TYPE" and false for any other value. A card without the key leaves the flag
     * as it was, and with several matching cards the last one wins.
     */
    private void updateLiveStatus(Page page) {
        if (page == null) return;
        if (page.cards == null || page.cards.isEmpty()) {
            return;
        }
        for (Card card : page.cards) {
            if (TextUtils.equals("P:0100040-1", card.id)) {
                if (card.kvpairsMap != null && card.kvpairsMap.has("live_play_status")) {
                    if ("REPLAY_TYPE".equals(card.kvpairsMap.optString("live_play_status"))) {
                        SpeakerPlayerDataCenter.getInstance(playerId).setAutoPlay(true);
                    } else {
                        SpeakerPlayerDataCenter.getInstance(playerId).setAutoPlay(false);
                    }
                }
            }
        }
    }

    /**
     * Gives 0 for any list that CollectionUtils reports empty, so the size comparisons below need
     * no separate null check.
     */
    private int listSize(List list) {
        return CollectionUtils.isEmpty(list) ? 0 : list.size();
    }

    /**
     * Walks the list while keeping the item seen before. On the first tv_id match it returns that
     * item, or null when the match is at index 0. Example: ids [a, b, c] with tvId "b" return the
     * item for "a". It returns null when nothing matches, and tvId must not be null because equals
     * is called on it.
     */
    private _B findPrevious(List<_B> list, String tvId) {
        int index = 0;
        _B previous = null;
        while (index < list.size()) {
            if (tvId.equals(list.get(index).click_event.data.tv_id)) {
                if (index == 0) { //当前是第一集没有上一集
                    return null;
                } else {
                    return previous;
                }
            }
            previous = list.get(index);
            index++;
        }
        return null;
    }

    /**
     * 是不是合集中最后一个带qct标记的剧集
     */
    private boolean isQctMatch(String tvId) {
        // Without a non-empty collection and an id there is nothing to compare, so the answer is
        // false.
        if (collectionItems == null || collectionItems.isEmpty() || tvId == null) {
            return false;
        }
        int size = collectionItems.size();
        String qctTvId = null;
        // The scan runs from the end, so only the last item whose other map holds qct "1" counts.
        // The loop stops there even if that item has no click data, which leaves qctTvId null and
        // the result false. Example: with flags on items 2 and 5 of 6, only item 5's tv_id can
        // match.
        for (int index = size - 1; index >= 0; index--) {
            _B cardItem = collectionItems.get(index);
            if (cardItem != null && cardItem.other != null && "1".equals(cardItem.other.get("qct"))) {
                if (cardItem.click_event != null && cardItem.click_event.data != null) {
                    qctTvId = cardItem.click_event.data.tv_id;
                }
                break;
            }
        }
        if (tvId.equals(qctTvId)) {
            return true;
        }
        return false;
    }

    /**
     * The id is compared ignoring case. The result is true when tvId is the last collection item
     * or the item right after it has label 1, and false for an empty id, an empty collection or an
     * id not in the list. Example: ids [a, b, c] with c labelled 1 give true for "b", and "c"
     * gives true because it is last.
     */
    private boolean hasLabelledNext(String tvId) {
        if (!TextUtils.isEmpty(tvId) && listSize(collectionItems) > 0) {
            for (int i = 0; i < collectionItems.size(); i++) {
                if (tvId.equalsIgnoreCase(collectionItems.get(i).click_event.data.tv_id)) {
                    if (i == collectionItems.size() - 1) {
                        return true;
                    }
                    return collectionItems.get(i + 1).label == 1;
                }
            }
        }
        return false;
    }


    /**
     * 解析数据
     *
     * @param json Page数据
     */
    final void parseData(String json, int status, ResultCallback callback) {
        // A null JSON skips parsing and reports EMPTY. The steps must run in this order:
        // distributeCards calls clearAll, which also nulls info, so parseInfo has to come after it
        // or the new CharacterInfo would be wiped. Any exception from parsing or these steps is
        // logged and reported as ERROR with no page.
        if (json != null) {
            try {
                Page page = ParserHolder.getInstance().parse(new JSONObject(json));
                distributeCards(page);
                extractInfo(page);
                updateLiveStatus(page);
                resultDispatcher.postResultAtFront(callback, ResultCallback.ResultCode.SUCCESS, page);
            } catch (Exception e) {
                DebugLog.i(TAG, "parasData(parts == 3) with exception: " + e.getMessage());
                resultDispatcher.postResult(callback, ResultCallback.ResultCode.ERROR, null);
            }
        } else {
            resultDispatcher.postResult(callback, ResultCallback.ResultCode.EMPTY, null);
        }
    }

    private void extractInfo(Page page) {
        parseInfo(page);
    }

    /**
     * A null page or card list returns before clearAll, so the previous parse's lists stay in
     * place. Otherwise all lists, the feed videos and info are cleared first. Each card is then
     * routed by internal_name: collection and old-program items come from the card's data map
     * values, like and series items are appended from bItems, and around items are handed to
     * SuggestUtil for this player. Names with no case here are ignored.
     */
    private void distributeCards(Page page) {
        if (page == null || page.cards == null) {
            return;
        }
        clearAll();
        synchronized (lock) {
            for (Card card : page.cards) {
                CardInternalNameEnum cardName = CardInternalNameEnum.valueOfwithDefault(card.internal_name);
                switch (cardName) {
                    case play_collection:
                        if (card.data != null) {
                            collectionItems.addAll(card.data.values());
                            // Sorting after every addAll keeps the list ordered even when several
                            // collection cards arrive; example: show_order 3, 1, 2 ends as 1, 2,
                            // 3.
                            Collections.sort(collectionItems, new Comparator<_B>() {
                                @Override
                                public int compare(_B o1, _B o2) { //按照 show_order 进行排序
                                    return o1.show_order - o2.show_order;
                                }
                            });
                        }
                        break;
                    case play_old_program:
                        if (card.data != null) {
                            oldProgramItems.addAll(card.data.values());
                            Collections.sort(oldProgramItems, new Comparator<_B>() {
                                @Override
                                public int compare(_B o1, _B o2) { //按照 show_order 进行排序
                                    return o1.show_order - o2.show_order;
                                }
                            });
                        }
                        break;
                    case play_like:
                        if (card.bItems != null) {
                            likeItems.addAll(card.bItems);
                        }
                        break;
                    case play_series:
                        if (card.bItems != null) {
                            seriesItems.addAll(card.bItems);
                        }
                        break;
                    case play_around:
                        if (card.bItems != null) {
                            SpeakerPlayerDataCenter.getInstance(playerId).getAlbumId();
                            SuggestUtil.setPlayAroundList(playerId, card.bItems);
                        }
                        break;
                }
            }
            DebugLog.d(TAG, (listSize(collectionItems) + ", " + listSize(oldProgramItems) + ", " + listSize(seriesItems) + ", " + listSize(likeItems)));
        }
    }

    public CharacterInfo getInfo() {
        return info;
    }

    /**
     * The collection is searched only when it has more than position items. Inside it, the item
     * whose txt equals position+1 as text wins (position 0 matches "1"), with the item at that
     * index as the fallback. Otherwise the old-program list and then the like list are indexed
     * directly, and null comes back when none is long enough. Example: a collection of 3 with
     * position 5 moves on to the old-program list.
     */
    public _B getItemAt(int position) {
        synchronized (lock) {
            if (listSize(collectionItems) > position) {
                for (int i = 0; i < collectionItems.size(); i++) {
                    _B temp = collectionItems.get(i);
                    if (temp.txt.equals("" + (position + 1))) {
                        return temp;
                    }
                }
                return collectionItems.get(position);
            }

            if (listSize(oldProgramItems) > position) {
                return oldProgramItems.get(position);
            }

            if (listSize(likeItems) > position) {
                return likeItems.get(position);
            }
            return null;
        }
    }

    /**
     * @return 没有更多则返回true
     */
    public boolean isEmpty() {
        // Series items are not counted, so a page holding only series items reports empty.
        if (!StringUtils2.isEmptyList(collectionItems)) {
            return false;
        }

        if (!StringUtils2.isEmptyList(oldProgramItems)) {
            return false;
        }

        if (!StringUtils2.isEmptyList(likeItems)) {
            return false;
        }

        return true;
    }

    /**
     * @return will return null if no list
     */
    public List<_B> getFirstList() {
        // Returns the internal list object itself; unlike getActiveList, the like list is never
        // chosen here.
        if (!StringUtils2.isEmptyList(collectionItems)) {
            return collectionItems;
        }

        if (!StringUtils2.isEmptyList(oldProgramItems)) {
            return oldProgramItems;
        }
        return null;
    }


    public List<FeedVideo> getFeedVideos() {
        return feedVideos;
    }


    public _B getLastItem() {
        // Returns the last item of the collection or, only when the collection is empty, of the
        // old-program list. If the current tv id already equals that item's id (ignoring case), a
        // toast and spoken notice say this is the last episode and null is returned. With both
        // lists empty, a not-supported toast and notice are given and null is returned. An empty
        // current id skips the last-episode check.
        synchronized (lock) {
            String mCurTvId = SpeakerPlayerDataCenter.getInstance(playerId).getTvId();
            if (listSize(collectionItems) > 0) {
                //合集返回合集最后一条数据
                _B cardItem = collectionItems.get(listSize(collectionItems) - 1);
                if (!TextUtils.isEmpty(mCurTvId)) {
                    if (mCurTvId.equalsIgnoreCase(cardItem.click_event.data.tv_id)) { //如果当前集是最后一条则返回null
                        ToastHelper.showTextToast(context, "当前播放内容已是最后一集");
                        VoiceTtsController2.getInstance().speak("当前播放内容已是最后一集", null);
                        return null;
                    }
                }
                return cardItem;
            }

            if (listSize(oldProgramItems) > 0) {
                //返回最后一期数据
                _B cardItem = oldProgramItems.get(listSize(oldProgramItems) - 1);
                if (!TextUtils.isEmpty(mCurTvId)) {
                    if (mCurTvId.equalsIgnoreCase(cardItem.click_event.data.tv_id)) { //如果当前集最后一条则返回null
                        ToastHelper.showTextToast(context, "当前播放内容已是最后一集");
                        VoiceTtsController2.getInstance().speak("当前播放内容已是最后一集", null);
                        return null;
                    }
                }
                return cardItem;
            } else {
                ToastHelper.showTextToast(context, "当前剧集不支持");
                VoiceTtsController2.getInstance().speak("当前剧集不支持", null);
            }
            return null;
        }
    }

    public _B getNextItem() {
        // Tries each source in a fixed priority and returns from the first one that yields an
        // item; with no current tv id it returns null without searching.
        synchronized (lock) {
            String mAlbumId = SpeakerPlayerDataCenter.getInstance(playerId).getAlbumId();
            String mCurTvId = SpeakerPlayerDataCenter.getInstance(playerId).getTvId();
            if (!TextUtils.isEmpty(mCurTvId)) {

                if (listSize(collectionItems) > 0) {
                    //合集返回当前集的下一条数据
                    boolean looper = false;
                    // looper turns on at the current item, so the next iteration returns its
                    // successor. Example: ids [a, b, c] with current b return c, while current c
                    // or an absent id falls through to the old-program list.
                    for (_B cardItem : collectionItems) {
                        if (looper) {
                            return cardItem;
                        }

                        if (mCurTvId.equalsIgnoreCase(cardItem.click_event.data.tv_id)) {
                            looper = true;
                        }
                    }
                }

                if (listSize(oldProgramItems) > 0) {
                    //取老剧集
                    boolean looper = false;
                    for (_B cardItem : oldProgramItems) {
                        if (looper) {
                            return cardItem;
                        }

                        if (mCurTvId.equalsIgnoreCase(cardItem.click_event.data.tv_id)) {
                            looper = true;
                        }
                    }
                    // An id not found in the old-program list yields that list's first item; only
                    // a match in last place falls through to the series list.
                    if (!looper) {
                        return oldProgramItems.get(0);
                    } else {
                        if (looper) {
                            DebugLog.d(TAG, "往期剧集包含当前播放的视频, 并且已经播到最后一期");
                        }
                    }
                }

                if (listSize(seriesItems) > 0) {
                    //取系列剧集
                    boolean looper = false;
                    for (_B cardItem : seriesItems) {
                        if (looper) {
                            return cardItem;
                        }

                        if (mCurTvId.equalsIgnoreCase(cardItem.click_event.data.tv_id)) {
                            looper = true;
                        }

                        // 系列剧集，albumId一样即认为匹配成功
                        if (!TextUtils.isEmpty(mAlbumId) && mAlbumId.equalsIgnoreCase(cardItem.click_event.data.album_id)) {
                            looper = true;
                        }
                    }

                    if (!looper) {
                        return seriesItems.get(0);
                    } else {
                        if (looper) {
                            DebugLog.d(TAG, "系列剧集包含当前播放的视频, 并且已经播到最后一期");
                        }
                    }
                }

                //最后寻找周边视频，如果没有则使用猜你喜欢
                _B aroundItem = SuggestUtil.getNextAroundVideo(playerId, mAlbumId, mCurTvId);
                if (aroundItem != null) {
                    DebugLog.d(TAG, "find next video is around video");
                    return aroundItem;
                }

                //取猜你喜欢剧集
                if (listSize(likeItems) > 0) {
                    boolean looper = false;
                    for (_B cardItem : likeItems) {
                        if (looper) {
                            return cardItem;
                        }

                        // Null entries are skipped in the match test here.
                        if (cardItem != null && mCurTvId.equalsIgnoreCase(cardItem.click_event.data.tv_id)) {
                            looper = true;
                        }
                    }
                    // Wraps to the first like item when the current one is last or absent, so this
                    // branch returns whenever the like list is non-empty.
                    return likeItems.get(0);
                }
            }
            return null;
        }
    }

    public List<_B> getLikeItems() {
        return likeItems;
    }

    public _B getCurrentItem() {
        // Returns the item just before the current tv id, found by findPrevious. It searches the
        // collection or, only when the collection is empty, the old-program list. The result is
        // null for an empty id or when the match is first or absent.
        synchronized (lock) {
            String mCurTvId = SpeakerPlayerDataCenter.getInstance(playerId).getTvId();
            if (!TextUtils.isEmpty(mCurTvId)) {

                if (listSize(collectionItems) > 0) {
                    return findPrevious(collectionItems, mCurTvId);
                }

                if (listSize(oldProgramItems) > 0) {
                    return findPrevious(oldProgramItems, mCurTvId);
                }
            }
            return null;
        }
    }

    /**
     * 获取唯一一条正在被使用的列表
     */
    public List<_B> getActiveList() {
        // The priority is collection, then old programs, then likes; series items are never
        // returned, and the list handed back is the internal one.
        if (!StringUtils2.isEmptyList(collectionItems)) {
            return collectionItems;
        }

        if (!StringUtils2.isEmptyList(oldProgramItems)) {
            return oldProgramItems;
        }

        if (!StringUtils2.isEmptyList(likeItems)) {
            return likeItems;
        }

        return null;
    }

    public boolean hasCollection() {
        // True only when the collection is non-empty; the two later checks can only lead to false.
        if (!StringUtils2.isEmptyList(collectionItems)) {
            return true;
        }

        if (!StringUtils2.isEmptyList(oldProgramItems)) {
            return false;
        }

        if (!StringUtils2.isEmptyList(likeItems)) {
            return false;
        }

        return false;
    }

    /**
     * 当前列表的类型 0 合集， 1 单集, -1为空
     *
     * @return list type
     */
    public int getListType() {
        // Example: an active list of 5 items gives 0, a single item gives 1, and no active list
        // gives -1.
        if (!StringUtils2.isEmptyList(getActiveList())) {
            int size = getActiveList().size();
            if (size > 1) {
                return 0;
            } else {
                return 1;
            }
        }
        return -1;
    }

    /**
     * 当前剧集已是合集最后一集，或者下一集带有标签
     */
    public boolean hasNextLabel() {
        // Reads the id and scans under the lock, so the collection cannot be refilled during the
        // scan.
        synchronized (lock) {
            String mCurTvId = SpeakerPlayerDataCenter.getInstance(playerId).getTvId();
            return hasLabelledNext(mCurTvId);
        }
    }


    public void parseInfo(Page page) {
        // info is replaced with a fresh CharacterInfo before the search, so it is non-null after a
        // parse even when no card matches or the items are null. Only the first card with the
        // fixed id is used. Its first item's first meta gives the title, and that item's first
        // meta with extra_type 25 gives the subtitle. The first meta with extra_type 1 in the
        // second item of the page's first card gives the characters.
        info = new CharacterInfo();
        try {
            for (Card card : page.cards) {
                if (card.id.equals("P:0100040-1")) {
                    List<_B> items = card.bItems;

                    if (items == null) return;
                    info.setTitle(card.bItems.get(0).meta.get(0).text);

                    List<TEXT> metas = card.bItems.get(0).meta;
                    for (TEXT meta : metas) {
                        if (meta.extra_type == 25) {
                            info.setSubtitle(meta.text);
                            break;
                        }
                    }

                    List<TEXT> metas2 = page.cards.get(0).bItems.get(1).meta;
                    for (TEXT text : metas2) {
                        if (text.extra_type == 1) {
                            info.setCharacters(text.extra.characterForPadList);
                            break;
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {//todo 去掉异常捕获
            // Debug builds rethrow, so the failure reaches parseData's catch and the caller gets
            // ERROR; other builds only print it, and the parse still ends in SUCCESS.
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    public void clearAll() {
        // Also empties feedVideos and nulls info, so every distributeCards call drops videos set
        // through setFeedVideos and leaves info null until parseInfo rebuilds it.
        synchronized (lock) {
            collectionItems.clear();
            oldProgramItems.clear();
            seriesItems.clear();
            likeItems.clear();
            feedVideos.clear();
            info = null;
        }
    }

    /**
     * 请求分集
     */
    public void requestRight(String albumId, String curTvId, String rpage, String block, ResultCallback callback, boolean needArround) {
        // pagePart is 3 when needArround is set and 2 otherwise. qctFlag becomes 1 only when
        // curTvId is the last qct-flagged collection item and otherwise keeps the params default.
        // The reply goes through PlayCardRequestCallback and ends in parseData on this manager.
        AlbumRequestLoader.AlbumRequestParams params = new AlbumRequestLoader.AlbumRequestParams();
        params.albumId = albumId;
        params.tvId = curTvId;
        params.pagePart = needArround ? 3 : 2;
        params.fromRpage = rpage;
        params.fromBlock = block;
        params.plistId = SpeakerPlayerDataCenter.getInstance(playerId).getPlistId();
        if (isQctMatch(curTvId)) {
            params.qctFlag = 1;
        }
        SpeakerLog.info(TAG, "requestRight:rpage:" + rpage + ",block:" + block);

        new AlbumRequestLoader().loadAlbum(context, new PlayCardRequestCallback(this, callback, params), params);
    }

    public void setFeedVideos(List<FeedVideo> videos) {
        // The replaced list lasts until the next call or the next clearAll, which each parse
        // triggers.
        synchronized (lock) {
            feedVideos.clear();
            feedVideos.addAll(videos);
        }
    }
}
