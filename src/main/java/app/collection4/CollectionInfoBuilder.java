/*
 * Turns a card Block or a PlayerInfo into a one-element list holding a QidanInfor for the
 * controller. Both methods fill the same fields from their source and stamp the add and update
 * times with the current time in seconds. Both choose the collection type and key by one rule:
 * type 2 keyed by source id when the video type is 1 and the source id is neither empty nor "0";
 * otherwise type 1 keyed by album id when it ends in 01 or 08; otherwise type 7 keyed by tv id. A
 * null input, or a PlayerInfo without album or video info, gives null instead of a list.
 */
package app.collection4;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.velreren.baselib.utils.StringUtils2;
import com.velreren.video.speaker.galroto.bean.Block;

import java.util.ArrayList;
import java.util.List;

import org.velreren.video.module.collection.exbean.QidanInfor;

public class CollectionInfoBuilder {

    public static List<QidanInfor> buildFromBlock(Block block) {
        if (block == null) return null;

        List<QidanInfor> listQidanInfo = new ArrayList<>();

        QidanInfor qidanInfo = new QidanInfor();

        // 【必】专辑ID。ex:221665200
        qidanInfo.albumId = StringUtils2.toStr(block.getVauleFromOther("album_id"));
        qidanInfo.collectionAlbumId = qidanInfo.albumId;
        // 【必】视频ID
        qidanInfo.tvId = StringUtils2.toStr(block.getVauleFromOther("tv_id"));

        // 【必】视频cid。ex:15
        qidanInfo.cid = StringUtils2.isEmptyStr(StringUtils2.toStr(block.getVauleFromOther("_cid"))) ? -1 : Integer.valueOf(StringUtils2.toStr(block.getVauleFromOther("_cid")));
        // 【必】是否更新到了最新的剧集.目前取值1
        qidanInfo.latestFlag = 1;
        // 【必】话数
        qidanInfo.order = StringUtils2.toInt(StringUtils2.toStr(block.getVauleFromOther("_od")), -1);
        // 【必】图片地址
        qidanInfo.imageUrl = StringUtils2.toStr(block.imageItemList.get(0).url);
        // The cover reuses the image URL; the line above reads the first image item
        // unconditionally, so imageItemList must have at least one entry.
        qidanInfo.coverUrl = qidanInfo.imageUrl;
        // 【必】第一行标题。ex:奔跑吧兄弟
        qidanInfo.title = StringUtils2.toStr(block.getVauleFromOther("text"));
        // 【必】第二行标题
        if (StringUtils2.toStr(block.getVauleFromOther("_blk")).equals("1")) {//非正片，取clm字段
            // When _blk is "1", the subtitle comes from clm; otherwise it repeats the title text.
            qidanInfo.subTitle = StringUtils2.toStr(block.getVauleFromOther("clm"));
        } else {
            qidanInfo.subTitle = StringUtils2.toStr(block.getVauleFromOther("text"));
        }
        // 【必】播放位置
        qidanInfo.pc = StringUtils2.toInt(StringUtils2.toStr(block.getVauleFromOther("_pc")), -1);
        // 【必】播放百分比位置
        qidanInfo.tPc = StringUtils2.toInt(StringUtils2.toStr(block.getVauleFromOther("t_pc")), -1);
        // 【必】当前时间，单位秒
        qidanInfo.addTime = System.currentTimeMillis() / 1000;
        // updateTime equals addTime, both in seconds.
        qidanInfo.updateTime = qidanInfo.addTime;
        // 【必】视频时长
        qidanInfo.duration = StringUtils2.toStr(block.getVauleFromOther("_dn"));

        qidanInfo.tvfcs = StringUtils2.toStr(block.getVauleFromOther("tvfcs"));

        // 互动视频信息
        qidanInfo.interactionScriptUrl = StringUtils2.toStr(block.getVauleFromOther("interactionScriptUrl"));
        // interactionType falls back to "-1", and interaction is enabled only when the value is
        // exactly "1".
        qidanInfo.interactionType = StringUtils2.toStrOrDefault(StringUtils2.toStr(block.getVauleFromOther("interactionType")), "-1");
        qidanInfo.enabledInteraction = StringUtils2.toStr(block.getVauleFromOther("enabledInteraction")).equals("1");


        String keyVideoType = "video_type";
        String keySourceId = "source_id";
        String videoType = StringUtils2.toStr(block.getVauleFromOther(keyVideoType));
        String sourceId = StringUtils2.toStr(block.getVauleFromOther(keySourceId));

        // Default type 7, keyed by tv id, which is replaced below when a more specific key
        // applies.
        qidanInfo.subType = 7;
        qidanInfo.subKey = qidanInfo.tvId;

        // sourceId 不为空，不为0，且 videoType == 1。 type 2、key sourceId
        if(videoType.equals("1") && !StringUtils2.isEmptyStr(sourceId) && !sourceId.equals("0")){
            // For type 2, order is replaced by cn_year, or -1 if that does not parse. For example,
            // video_type "1" with source_id "55" gives type 2 and key "55", while source_id "0"
            // falls through to the album rule.
            qidanInfo.subType = 2;
            qidanInfo.subKey = sourceId;
            qidanInfo.order = StringUtils2.toInt(block.getVauleFromOther("cn_year"),-1);
        }else if(qidanInfo.albumId != null && (qidanInfo.albumId.endsWith("01")|| qidanInfo.albumId.endsWith("08"))){// type 1、key albumId
            // For example, album id "20001" ends in 01, giving type 1 keyed by "20001"; "20002"
            // stays type 7.
            qidanInfo.subType = 1;
            qidanInfo.subKey = qidanInfo.albumId;
        }

        listQidanInfo.add(qidanInfo);

        return listQidanInfo;
    }


    public static List<QidanInfor> buildFromPlayerInfo(PlayerInfo playerInfo) {
        if (playerInfo == null) {
            return null;
        }

        // Both album and video info are required, because the fields below read from both of them.
        if (playerInfo.getAlbumInfo() == null || playerInfo.getVideoInfo() == null) {
            return null;
        }

        PlayerAlbumInfo albumInfo = playerInfo.getAlbumInfo();
        PlayerVideoInfo videoInfo = playerInfo.getVideoInfo();


        List<QidanInfor> listQidanInfo = new ArrayList<>();

        QidanInfor qidanInfo = new QidanInfor();

        // 【必】专辑ID。ex:221665200
        qidanInfo.albumId = albumInfo.getId();
        qidanInfo.collectionAlbumId = qidanInfo.albumId;
        // 【必】视频ID
        qidanInfo.tvId = videoInfo.getId();

        // 【必】视频cid。ex:15
        qidanInfo.cid = albumInfo.getCid();
        // 【必】是否更新到了最新的剧集.目前取值1
        qidanInfo.latestFlag = 1;
        // 【必】话数
        qidanInfo.order = StringUtils2.toInt(videoInfo.getOrder(), -1);
        // 【必】图片地址
        qidanInfo.imageUrl = albumInfo.getImg();
        // 【必】第一行标题。ex:奔跑吧兄弟
        qidanInfo.title = albumInfo.getTitle();

        //互动类型
        if (videoInfo.getInteractVideoInfo() != null) {
            // Interaction fields are set only when interaction info exists; otherwise they keep
            // QidanInfor's defaults rather than the "-1" that the block path uses.
            qidanInfo.interactionType = videoInfo.getInteractVideoInfo().getInteraction_type() + "";
            qidanInfo.interactionScriptUrl = videoInfo.getInteractVideoInfo().getInteraction_script_url();
            qidanInfo.enabledInteraction = videoInfo.getInteractVideoInfo().isIs_enabled_interaction();
        }
        // 【必】第二行标题
        if (albumInfo.isBlk()) {//非正片，取来源文字
            // A blk album takes its subtitle from the source text; any other album uses its title.
            qidanInfo.subTitle = albumInfo.getSourceText();
        } else {
            qidanInfo.subTitle = albumInfo.getTitle();
        }
        // 【必】播放位置
        qidanInfo.pc = albumInfo.getPc();
        // fromPlayer 1 is set only on this path, marking records built from player data.
        qidanInfo.fromPlayer = 1;
        // 【必】播放百分比位置
        qidanInfo.tPc = albumInfo.getTPc();
        // 【必】当前时间，单位秒
        qidanInfo.addTime = System.currentTimeMillis() / 1000;
        qidanInfo.updateTime = qidanInfo.addTime;
        // 【必】视频时长
        qidanInfo.duration = videoInfo.getDuration();

        qidanInfo.tvfcs = albumInfo.getTvfcs();

        qidanInfo.plistId = albumInfo.getPlistId();

        int videoType = videoInfo.getVideoCtype();
        String sourceId = videoInfo.getSourceId();

        qidanInfo.subType = 7;
        qidanInfo.subKey = qidanInfo.tvId;


        // sourceId 不为空，不为0，且 videoType == 1。 type 2、key sourceId
        if (videoType == 1 && !StringUtils2.isEmptyStr(sourceId) && !sourceId.equals("0")) {
            // Same rule as in buildFromBlock: for type 2, order is replaced by the album's cn
            // year, or -1 if that does not parse.
            qidanInfo.subType = 2;
            qidanInfo.subKey = sourceId;
            qidanInfo.order = StringUtils2.toInt(albumInfo.getCnYear(), -1);
        } else if (qidanInfo.albumId != null && (qidanInfo.albumId.endsWith("01") || qidanInfo.albumId.endsWith("08"))) {// type 1、key albumId
            qidanInfo.subType = 1;
            qidanInfo.subKey = qidanInfo.albumId;
        }

        listQidanInfo.add(qidanInfo);

        return listQidanInfo;
    }
}
