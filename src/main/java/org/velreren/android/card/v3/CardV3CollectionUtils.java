/*
 * Adds items to or removes them from the user's collection by sending CollectionExBean requests to
 * the collection module obtained from ModuleManager, and checks whether an item is already
 * collected. doCollection and doCancelCollection attach a single QidanInfor built from the event's
 * data by getInfo, while doCollectMovie and cancelCollectMovie send only the event's sub_type and
 * sub_key. Every send is asynchronous: the module's Callback is adapted to IQueryCallBack, where a
 * null error means success. isHasCollection instead reads the state synchronously through
 * getDataFromModule.
 */
package org.velreren.android.card.v3;

import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.video.module.collection.exbean.CollectionExBean;
import org.velreren.video.module.collection.exbean.QidanInfor;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public final class CardV3CollectionUtils
{
    /**
     * Sends the obtain(200) request with the item from getInfo; callBack, if given, receives the
     * module's data on both outcomes, with a null error on success and an Exception on failure. A
     * null eventData returns before any module call, so callBack is never invoked.
     */
    public static void doCollection(EventData eventData, final IQueryCallBack callBack)
    {
        if (eventData == null)
            return;

        ICommunication<CollectionExBean> collectionTask = ModuleManager.getInstance().getCollectionModule();
        CollectionExBean exBean = CollectionExBean.obtain(200);
        List<QidanInfor> infors = getInfo(eventData);
        // getInfo returns null only when the event or its data is missing; an empty list, produced
        // when the name or tv id is empty, is still assigned and sent.
        if (infors != null) {
            exBean.qidanInforList = infors;
        }
        collectionTask.sendDataToModule(exBean, new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (callBack != null) {
                    callBack.onResult(null, data);
                }
            }

            @Override
            public void onFail(Object data) {
                // The base Callback handling runs first, then the caller is told of the failure
                // together with whatever data the module supplied.
                super.onFail(data);
                if (callBack != null) {
                    callBack.onResult(new Exception("collect fail"), data);
                }
            }
        });
    }

    /**
     * 取消收藏
     *
     * @param eventData
     */
    public static void doCancelCollection(EventData eventData, final IQueryCallBack callBack) {
        if (eventData == null) {
            return;
        }
        ICommunication<CollectionExBean> collectionTask = ModuleManager.getInstance().getCollectionModule();
        // Builds the same payload as doCollection; only the request code passed to obtain and the
        // failure message differ.
        CollectionExBean exBean = CollectionExBean.obtain(201);
        List<QidanInfor> infors = getInfo(eventData);
        if (infors != null) {
            exBean.qidanInforList = infors;
        }

        collectionTask.sendDataToModule(exBean, new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (callBack != null) {
                    callBack.onResult(null, data);
                }
            }

            @Override
            public void onFail(Object data) {
                super.onFail(data);
                if (callBack != null) {
                    callBack.onResult(new Exception("Cancel collection fail"), data);
                }
            }
        });
    }

    /**
     * Copies album, tv, image, name, _pc, sub_type and sub_key from the event data into one
     * QidanInfor; returns null without event data and otherwise a list of zero or one entries.
     */
    private static List<QidanInfor> getInfo(EventData eventData) {
        if (eventData == null || eventData.getEvent() == null || eventData.getEvent().data == null)
            return null;
        Event.Data data = eventData.getEvent().data;
        List<QidanInfor> mQiDanInforList = new ArrayList<>();
        final QidanInfor qInfor = new QidanInfor();
        qInfor.albumId = data.album_id;
        qInfor.tvId = data.tv_id;
        qInfor.img = data.imgUrl;
        qInfor.videoName = data.name;
        qInfor._pc = data._pc;
        // Both timestamps are whole seconds since the epoch, and updateTime starts equal to
        // addtime for a newly built entry.
        qInfor.addtime = System.currentTimeMillis() / 1000L;
        qInfor.updateTime = qInfor.addtime;
        qInfor.subType = data.sub_type;
        qInfor.subKey = data.sub_key;
        // The entry is kept only when both videoName and tvId are non-empty; for example a tv id
        // with an empty name yields an empty list, not null.
        if (!StringUtils.isEmpty(qInfor.videoName) && !StringUtils.isEmpty(qInfor.tvId)) {
            mQiDanInforList.add(qInfor);
        }
        return mQiDanInforList;
    }

    /**
     * Picks a subType and subKey from the ids, asks the collection module synchronously, and
     * returns true only when the module answers with Boolean true.
     */
    public static boolean isHasCollection(String albumId, String tvId, String hasIQiyi, String videoId)
    {
        ICommunication<CollectionExBean> collectionTask = ModuleManager.getInstance().getCollectionModule();
        CollectionExBean checkExBean = CollectionExBean.obtain(100);
        // The default key is the tv id under subType 7; the later checks may override it, and the
        // last matching rule wins.
        int subType = 7;
        String subKey = tvId;
        // For example albumId "20201" ends in "01", so subType becomes 1 with the album id as key,
        // unless the videoId rule below also matches.
        if (!TextUtils.isEmpty(albumId) && (albumId.endsWith("01") || albumId.endsWith("08"))) {
            subType = 1;
            subKey = albumId;
        }
        // Takes precedence over the album rule: with hasIQiyi "1" and videoId "88", the key is
        // "88" under subType 2; a videoId of "0" or empty leaves the earlier choice.
        if ("1".equals(hasIQiyi) && !TextUtils.isEmpty(videoId) && !"0".equals(videoId)) {
            subType = 2;
            subKey = videoId;
        }

        checkExBean.subType = subType;
        checkExBean.subKey = subKey;
        Object collectStateObj = collectionTask.getDataFromModule(checkExBean);
        // A null answer or any non-Boolean object counts as not collected.
        return (collectStateObj != null && (collectStateObj instanceof Boolean))
                ? (Boolean) collectStateObj : false;
    }

    private static boolean isLogin() {
        ICommunication<PassportExBean> passportComm = ModuleManager.getInstance().getPassportModule();
        Object ret = passportComm.getDataFromModule(PassportExBean.obtain(100));
        return (Boolean) ret;
    }

    /**
     * Returns the login response's cookie_qencry when user info and its login response exist,
     * otherwise the empty string.
     */
    private static String getAuthCookie() {
        String cookie = "";
        ICommunication<PassportExBean> passportComm = ModuleManager.getInstance().getPassportModule();
        UserInfo userInfo = (UserInfo) passportComm.getDataFromModule(PassportExBean.obtain(101));
        if (userInfo != null && userInfo.getLoginResponse() != null)
        {
            return userInfo.getLoginResponse().cookie_qencry;
        }
        return cookie;
    }

    /**
     * 添加卡片收藏
     * @param event event
     * @param callBack  callback
     */
    public static void doCollectMovie(EventData event, final IQueryCallBack<QidanInfor.BackData> callBack) {
        // A missing event or event data stops the call here as well, and callBack is never
        // invoked.
        if (event == null || event.getEvent() == null || event.getEvent().data == null) {
            return;
        }
        final Event.Data data = event.getEvent().data;
        final ICommunication<CollectionExBean> task = ModuleManager.getInstance().getCollectionModule();
        // Only sub_type and sub_key identify the item; no QidanInfor list is attached.
        final CollectionExBean bean = CollectionExBean.obtain(205);
        bean.subType = data.sub_type;
        bean.subKey = data.sub_key;
        task.sendDataToModule(bean, new Callback<Object>() {
            @Override
            public void onFail(Object data) {
                super.onFail(data);
                if (callBack != null) {
                    callBack.onResult(new Exception("collect failed"), null);
                }
            }

            @Override
            public void onSuccess(Object data) {
                // A module success is not enough: the error is null only when the returned
                // BackData is non-null and its code equals "A00000"; otherwise the caller gets an
                // Exception alongside the possibly null BackData. On failure, null is passed as
                // the result instead of the module's data.
                QidanInfor.BackData backData = (QidanInfor.BackData) data;
                if (callBack != null) {
                    callBack.onResult(
                            (backData != null && "A00000".equals(backData.code)) ? null :
                                    new Exception("collect failed"), backData);
                }
            }
        });
    }

    /**
     * 取消卡片收藏
     * @param eventData event
     * @param callBack  callback
     */
    public static void cancelCollectMovie(EventData eventData, final IQueryCallBack<QidanInfor.BackData> callBack) {
        if (eventData == null || eventData.getEvent() == null || eventData.getEvent().data == null) {
            return;
        }
        Event.Data data = eventData.getEvent().data;
        ICommunication<CollectionExBean> task = ModuleManager.getInstance().getCollectionModule();
        // Mirrors doCollectMovie with the obtain(206) request and its own failure message; the
        // same code check decides success.
        CollectionExBean bean = CollectionExBean.obtain(206);//取消收藏
        bean.subType = data.sub_type;
        bean.subKey = data.sub_key;
        task.sendDataToModule(bean, new Callback<Object>() {
            @Override
            public void onFail(Object data) {
                super.onFail(data);
                if (callBack != null) {
                    callBack.onResult(new Exception("cancel collect failed"), null);
                }
            }

            @Override
            public void onSuccess(Object data) {
                QidanInfor.BackData backData = (QidanInfor.BackData) data;
                if (callBack != null) {
                    callBack.onResult(
                            (backData != null && "A00000".equals(backData.code)) ?
                                    null : new Exception("cancel collect failed"), backData);
                }
            }
        });
    }
}
