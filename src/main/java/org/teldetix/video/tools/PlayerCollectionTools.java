/*
 * Builds one collection record from a player's album info, video info, extra info and current play
 * position, and sends it to the collection module obtained from the module manager. doCollection
 * and doCancelCollection both use getInfo. They differ only in the action code given to
 * CollectionExBean.obtain (200 or 201) and in their callbacks, and neither callback acts on a
 * successful result.
 */
package org.teldetix.video.tools;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.data.repository.VideoPlayerExtraInfo;
import org.teldetix.video.data.repository.VideoPlayerExtraInfoRepository;
import org.teldetix.video.player.CurrentVideoPlayStats;
import org.velreren.video.module.collection.exbean.CollectionExBean;
import org.velreren.video.module.collection.exbean.QidanInfor;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * 收藏工具类
 */
public class PlayerCollectionTools {

	public static void doCancelCollection(PlayerInfo info, int playerId) {
		ICommunication collectionModule = ModuleManager.getInstance().getCollectionModule(); 
		CollectionExBean bean = CollectionExBean.obtain(201);
		// If getInfo returns null because the player info is incomplete, the bean is still sent,
		// with qidanInforList left as obtain produced it.
		List<QidanInfor> inforList = getInfo(info, playerId);
		if (inforList != null) {
			bean.qidanInforList = inforList;
		}
		collectionModule.sendDataToModule(bean, new Callback<Object>() {
			@Override
			public void onSuccess(Object result) {
				
			}
		});
	}
	
	public static void doCollection(PlayerInfo playerInfo, int playerId) {
		ICommunication collectionModule = ModuleManager.getInstance().getCollectionModule(); 
		CollectionExBean bean = CollectionExBean.obtain(200);
		List<QidanInfor> inforList = getInfo(playerInfo, playerId);
		if (inforList != null) {
			bean.qidanInforList = inforList;
		}
		collectionModule.sendDataToModule(bean, new Callback<Object>(){

			@Override
			public void onSuccess(Object result) {
				
			}
			
			@Override
			public void onFail(Object error) {
				super.onFail(error);
			}
			
		});
	}
	
	/**
	 * Returns a one-element list, or null when playerInfo, its album info or its video info is
	 * missing. The position and extra info come from singletons keyed by playerId, so playerId
	 * must match the player that produced playerInfo.
	 */
	private static List<QidanInfor> getInfo(PlayerInfo playerInfo, int playerId) {

		if (playerInfo == null || playerInfo.getAlbumInfo() == null || playerInfo.getVideoInfo() == null) {
			return null;
		}
		
		PlayerAlbumInfo albumInfo = playerInfo.getAlbumInfo();
		PlayerVideoInfo videoInfo = playerInfo.getVideoInfo();
		
		VideoPlayerExtraInfo extraInfo = VideoPlayerExtraInfoRepository.getInstance(playerId).getVideoPlayerExtraInfo();
		List<QidanInfor> list = new ArrayList<QidanInfor>();
		QidanInfor qidanInfor = new QidanInfor();
		long stopTime = CurrentVideoPlayStats.getInstance(playerId).getCurrentPlayPosition();
        qidanInfor.albumId = qidanInfor.feedId = albumInfo.getId();// 父类ID
		qidanInfor.tvId = videoInfo.getId();
		qidanInfor.channelId = albumInfo.getCid();// 父类频道ID
		// 把毫秒转成秒，不超过1秒时记为1
		qidanInfor.videoPlayTime = stopTime > 1000 ? stopTime * 1 / 1000 : 1;
		qidanInfor.videoOrder = StringUtils.toInt(videoInfo.getOrder(), -1);
		qidanInfor.img = albumInfo.getImg();// 父类的图片地址
		qidanInfor.albumName = albumInfo.getTitle();
		// When the album's isBlk flag is set, the album's source text becomes the video name
		// instead of the video title.
		qidanInfor.videoName = albumInfo.isBlk() ? albumInfo.getSourceText() : videoInfo.getTitle();
		qidanInfor._pc = albumInfo.getPc();
		qidanInfor.panorama =extraInfo.getVideo_type();
		qidanInfor.t_pc = albumInfo.getTPc();
		qidanInfor.addtime = System.currentTimeMillis()/1000L;
		qidanInfor.updateTime = qidanInfor.addtime;
		qidanInfor.videoDuration = videoInfo.getDuration();// 表示child的总长度
		qidanInfor.tvFocus=albumInfo.getTvfcs();
		qidanInfor.subjectId=albumInfo.getPlistId();
        int categoryId = videoInfo.getVideoCtype();
        String keyId = videoInfo.getSourceId();
        // subType and subKey start as 7 and the video id, and the branches below may replace them.
        // Example: category 1 with source id "123" gives subType 2, key "123" and videoOrder taken
        // from the album year. Otherwise an album id ending in "01" or "08", such as "100001",
        // gives subType 1 keyed by the album id.
        qidanInfor.subType = 7;
        qidanInfor.subKey = qidanInfor.tvId;
        if (categoryId == 1 && !StringUtils.isEmpty(keyId) && !keyId.equals("0")) {
            qidanInfor.subType = 2;
            qidanInfor.subKey = keyId;
            qidanInfor.videoOrder = StringUtils.toInt(albumInfo.getCnYear(), -1);
        } else {
            if (null != qidanInfor.albumId) {
                if (qidanInfor.albumId.endsWith("01") || qidanInfor.albumId.endsWith("08")) {
                    qidanInfor.subType = 1;
                    qidanInfor.subKey = qidanInfor.albumId;
                }
            }
        }
		list.add(qidanInfor);
		return list;
	
	}

}
