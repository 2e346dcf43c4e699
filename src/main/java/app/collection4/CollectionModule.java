package app.collection4;

import java.util.ArrayList;
import java.util.List;

import org.velreren.video.module.api.collection.ICollectionApi;
import org.velreren.video.module.collection.exbean.CollectionExBean;
import org.velreren.video.module.collection.exbean.QidanInfor;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;

import app.callback.AddCallback;
import app.callback.ResultCallback;

/**
 * The "collection" module: the requests that the player, the card pages and the preload policy
 * send by action number, answered through CollectionController. Every bean is released after use.
 */
public class CollectionModule extends BaseCommunication<ModuleBean> implements ICollectionApi {

    private static final CollectionModule instance = new CollectionModule();

    private CollectionModule() {
    }

    public static CollectionModule getInstance() {
        return instance;
    }

    @Override
    public String getModuleName() {
        return "collection";
    }

    @Override
    public List<QidanInfor> getLocalCollectionList() {
        return CollectionController.getInstance().getLocalCollections();
    }

    /** 100: whether the item of subType and subKey is collected. */
    @Override
    public <V> V getDataFromModule(ModuleBean bean) {
        try {
            if (bean instanceof CollectionExBean && bean.getAction() == 100) {
                CollectionExBean exBean = (CollectionExBean) bean;
                return (V) Boolean.valueOf(CollectionController.getInstance().isFavored(exBean.subType, exBean.subKey));
            }
            return null;
        } finally {
            release(bean);
        }
    }

    /**
     * 200 and 201: collect or uncollect the items of qidanInforList; 205 and 206: the same for the
     * item of subType and subKey, answered with a BackData.
     */
    @Override
    public <V> void sendDataToModule(ModuleBean bean, final Callback<V> callback) {
        try {
            if (!(bean instanceof CollectionExBean)) {
                return;
            }
            CollectionExBean exBean = (CollectionExBean) bean;
            switch (exBean.getAction()) {
                case 200:
                    CollectionController.getInstance().saveCollection(exBean.qidanInforList, addCallback(callback, null));
                    break;
                case 201:
                    CollectionController.getInstance().deleteCollection(exBean.qidanInforList, resultCallback(callback, null), false);
                    break;
                case 205:
                    CollectionController.getInstance().saveCollection(item(exBean), addCallback(callback, backData()));
                    break;
                case 206:
                    CollectionController.getInstance().deleteCollection(item(exBean), resultCallback(callback, backData()), false);
                    break;
                default:
            }
        } finally {
            release(bean);
        }
    }

    private static void release(ModuleBean bean) {
        if (bean instanceof CollectionExBean) {
            CollectionExBean.release((CollectionExBean) bean);
        }
    }

    private static List<QidanInfor> item(CollectionExBean exBean) {
        QidanInfor infor = new QidanInfor();
        infor.subType = exBean.subType;
        infor.subKey = exBean.subKey;
        infor.addTime = System.currentTimeMillis() / 1000;
        infor.updateTime = infor.addTime;
        List<QidanInfor> list = new ArrayList<>();
        list.add(infor);
        return list;
    }

    private static QidanInfor.BackData backData() {
        QidanInfor.BackData data = new QidanInfor.BackData();
        data.code = "A00000";
        return data;
    }

    private static <V> AddCallback addCallback(final Callback<V> callback, final Object result) {
        return new AddCallback() {
            @Override
            public void onAddSuccess() {
                if (callback != null) {
                    callback.onSuccess((V) result);
                }
            }

            @Override
            public void onAddError() {
                if (callback != null) {
                    callback.onFail(null);
                }
            }
        };
    }

    private static <V> ResultCallback resultCallback(final Callback<V> callback, final Object result) {
        return new ResultCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess((V) result);
                }
            }

            @Override
            public void onError() {
                if (callback != null) {
                    callback.onFail(null);
                }
            }
        };
    }
}
