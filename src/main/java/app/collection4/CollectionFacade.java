/*
 * Provides static entry points that turn a Block or a PlayerInfo into QidanInfor lists with
 * CollectionInfoBuilder. They forward adds, deletes, favourite checks, local reads and syncs to
 * the CollectionController singleton or to CollectionSyncer. saveBlock and savePlayerInfo delete
 * the built item without a callback, while addBlockWithCallback and addPlayerInfoWithCallback save
 * it.
 */
package app.collection4;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.velreren.video.speaker.galroto.bean.Block;

import java.util.List;

import org.velreren.context.QyContext;
import org.velreren.video.module.collection.exbean.QidanInfor;

import app.callback.AddCallback;
import app.callback.ListCallback;
import app.callback.ResultCallback;
import app.collection2.CollectionSyncer;
import player.module.SpeakerPlayerDataCenter;

public class CollectionFacade {

    /**
     * 取消block对应的收藏
     *
     * @param block
     * @param isClear
     */
    public static void saveBlock(Block block, boolean isClear) {
        // The built item is passed to deleteCollection, not saved; with isClear set, the whole
        // collection is cleared instead.
        List<QidanInfor> listQidanInfo = CollectionInfoBuilder.buildFromBlock(block);
        CollectionController.getInstance().deleteCollection(listQidanInfo, null, isClear);
    }

    /**
     * 取消playerInfo对应的收藏
     *
     * @param playerInfo
     * @param isClear
     */
    public static void savePlayerInfo(PlayerInfo playerInfo, boolean isClear) {
        List<QidanInfor> listQidanInfo = CollectionInfoBuilder.buildFromPlayerInfo(playerInfo);
        CollectionController.getInstance().deleteCollection(listQidanInfo, null, isClear);
    }

    public static void deleteCollections(List<QidanInfor> qidanInforList, ResultCallback callback, boolean isClear) {
        CollectionController.getInstance().deleteCollection(qidanInforList, callback, isClear);
    }

    public static void syncAfterLogin() {
        CollectionController.getInstance().syncAfterLogin();
    }

    public static void syncAfterLogout() {
        CollectionController.getInstance().syncAfterLogout();
    }

    /**
     * Reads the PlayerInfo of the given player slot and rebuilds the same type and key that
     * buildFromPlayerInfo assigns, then checks the update cache.
     */
    public static boolean isPlayerFavored(int playerIndex){
        SpeakerPlayerDataCenter dc = SpeakerPlayerDataCenter.getInstance(playerIndex);
        PlayerInfo playerInfo = dc.getPlayerInfo();

        String albumId    = PlayerInfoUtils.getAlbumId(playerInfo);
        String key        = PlayerInfoUtils.getTvId(playerInfo);
        String sourceId   = PlayerInfoUtils.getPlayerVideoInfoSourceId(playerInfo);
        int videoType     = PlayerInfoUtils.getVideoCtype(playerInfo);

        // collection type and key, chosen as in CollectionInfoBuilder
        int type = 7;
        // An album id ending in 01 or 08 switches to type 1, keyed by the album id.
        if (!TextUtils.isEmpty(albumId) &&
                (albumId.endsWith("01") || albumId.endsWith("08"))) {
            type = 1;
            key = albumId;
        }

        // The source check runs last so that it overrides the album rule, matching the builder's
        // if/else order. For example, albumId "20001", video type 1 and sourceId "55" give type 2
        // with key "55"; with sourceId "0" the result stays type 1 with key "20001".
        if (1 == videoType && !TextUtils.isEmpty(sourceId) &&
                !"0".equals(sourceId)) {
            type = 2;
            key = sourceId;
        }

        return CollectionController.getInstance().isFavored(type, key);
    }

    public static void fetchCollections(ListCallback<QidanInfor> callback) {
        CollectionSyncer.syncCollections(QyContext.getAppContext(), callback);
    }

    public static List<QidanInfor> getLocalCollections(){
        return CollectionController.getInstance().getLocalCollections();
    }

    public static void addBlockWithCallback(Block block, AddCallback callback){
        List<QidanInfor> listQidanInfo = CollectionInfoBuilder.buildFromBlock(block);
        // saveCollection reports success or failure of the built item to the callback.
        CollectionController.getInstance().saveCollection(listQidanInfo, callback);
    }

    public static void addPlayerInfoWithCallback(PlayerInfo playerInfo, AddCallback callback){
        List<QidanInfor> listQidanInfo = CollectionInfoBuilder.buildFromPlayerInfo(playerInfo);
        CollectionController.getInstance().saveCollection(listQidanInfo, callback);
    }
}
