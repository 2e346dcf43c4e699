/*
 * Sends analytics pingbacks through per-type builders. A caller gets an instance from newInstance,
 * appends one or more send types, and calls one of the send methods. For each appended type, that
 * method asks the registered factory for a matching builder, fills a fresh bean, and sends it
 * through the registered sender. Sender and factory are static and shared by every instance, so
 * registering through any instance affects all of them. Without a factory nothing is sent.
 */
package com.velreren.card.pingback;

import android.content.Context;
import android.os.Bundle;

import com.velreren.card.pingback.basebuilder.AbstractClickBuilder;
import com.velreren.card.pingback.basebuilder.AbstractShowPageBuilder;
import com.velreren.card.pingback.basebuilder.AbstractShowSectionBuilder;
import com.velreren.card.pingback.bean.BasePingBackBean;
import com.velreren.card.pingback.pingbackinterface.IPingBackFactoy;
import com.velreren.card.pingback.pingbackinterface.IPingBackSender;

import java.util.LinkedList;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Page;

public class PingBackCreater {
    private static volatile IPingBackSender mSender;
    private static volatile IPingBackFactoy mPingbackFactory;
    /**
     * Types are kept in append order; a type appended twice is sent twice.
     */
    private LinkedList<Integer> sendTypeList;

    private PingBackCreater() {
        init();
    }

    /**
     * Called from the constructor, so the list always exists; the clear branch empties an existing
     * list.
     */
    private void init() {
        if (null == sendTypeList) {
            sendTypeList = new LinkedList<>();
        } else {
            sendTypeList.clear();
        }
    }

    public static PingBackCreater newInstance() {
        return new PingBackCreater();
    }

    public PingBackCreater append(int sendType) {
        if (null != sendTypeList) {
            sendTypeList.add(sendType);
        }
        return this;
    }

    /**
     * Writes the shared static fields even though it is an instance method; a null argument keeps
     * the value already registered, so each one can be replaced on its own.
     */
    public void registerPingbackSenderAndFactory(IPingBackSender sender, IPingBackFactoy factoy) {
        if (null != sender) {
            mSender = sender;
        }

        if (null != factoy) {
            mPingbackFactory = factoy;
        }
    }

    /**
     * @param bundle          额外信息的bundle对象、放pingback和其他额外需要看的内容.如果需要pingback 存在的话需要存放进来
     */
    public void sendClickCardPingBack(Context actCtx,
                                      EventData eventData, int eventId, Bundle bundle) {
        if (null == eventData) {
            return;
        }
        // Only the factory is checked; mSender is passed as it stands to each builder's
        // sendPingback.
        if (sendTypeList.isEmpty() || null == mPingbackFactory) {
            return;
        }

        for (Integer type : sendTypeList) {
            // A factory that returns null for an unsupported type just skips that type, and the
            // others still send.
            AbstractClickBuilder clickPingBack = mPingbackFactory.getClickPingBackBuilder(type);
            if (null != clickPingBack) {
                // Each type gets its own new bean, so builders never fill in each other's data.
                BasePingBackBean pingBackBean = clickPingBack.createPingbackBean();
                clickPingBack.buildClickPingback(actCtx, eventData, pingBackBean, eventId, bundle);
                clickPingBack.sendPingback(mSender, pingBackBean);
                CardLog.d("dev_pingback", "type:" + type + "  " + clickPingBack.toString());
            }
        }
    }

    /**
     * 展示页发送展示Pingback
     */
    public void sendShowPagePingBack(Context context, Page page, Bundle bundle) {

        // Returns early, like the other send methods, when no types were appended or no factory is
        // registered.
        if (sendTypeList.isEmpty() || null == mPingbackFactory) {
            return;
        }

        for (Integer type : sendTypeList) {
            AbstractShowPageBuilder showPagePingBack = mPingbackFactory.getShowPageBuilder(type);
            if (null != showPagePingBack) {
                BasePingBackBean pingBackBean = showPagePingBack.createPingbackBean();
                showPagePingBack.buildShowPagePingback(context, page, bundle, pingBackBean);
                showPagePingBack.sendPingback(mSender, pingBackBean);
                CardLog.d("dev_pingback", "type:" + type + "  " + showPagePingBack.toString());
            }
        }

    }

    /**
     * 发送区块展示Pingback
     *
     * @param param 该参数根据场景随意填写
     */
    public void sendShowSectionPingback(Context context, CardModelHolder cardModelHolder, Bundle param) {
        // Returns without sending anything when there is no holder.
        if (null == cardModelHolder) {
            return;
        }
        if (sendTypeList.isEmpty() || null == mPingbackFactory) {
            return;
        }

        for (Integer type : sendTypeList) {
            AbstractShowSectionBuilder showSecBuilder = mPingbackFactory.getShowSectionBuilder(type);
            if (null != showSecBuilder) {

                BasePingBackBean pingBackBean = showSecBuilder.createPingbackBean();
                showSecBuilder.buildShowSectionPingBack(context, cardModelHolder, pingBackBean, param);
                showSecBuilder.sendPingback(mSender, pingBackBean);
                CardLog.d("dev_pingback", "type:" + type + "  " + showSecBuilder.toString());

            }
        }
    }

}
