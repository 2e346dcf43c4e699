/*
 * Keeps one process-wide list of UserInfoObserver callbacks and tells them when user info changes.
 * Register, unregister and clear all lock on the class. Null observers are ignored, and an
 * observer already in the list is not added twice. notifyUserInfoChanged copies the list under
 * that lock and then calls each observer outside it, in registration order, so a callback may
 * register or unregister without altering the loop.
 */
package com.iqiyi.pay.qrcode.utils;

import java.util.ArrayList;
import java.util.List;

public class AccountObserver {
    private static List<UserInfoObserver> observerList = new ArrayList<>();

    public static synchronized void registerObserver(UserInfoObserver observer) {
        if (observer == null) {
            return;
        }

        if(!observerList.contains(observer)) {
            observerList.add(observer);
        }
    }

    public static synchronized void unregisterObserver(UserInfoObserver observer) {
        if (observer == null) {
            return;
        }

        if(observerList.size() != 0 && observerList.contains(observer)){
            observerList.remove(observer);
        }
    }

    /**
     * 清除所有监听者
     */
    public static synchronized void clearObserver() {

        if (observerList.size() != 0) {
            observerList.clear();
        }
    }

    public static void notifyUserInfoChanged() {

        if(observerList == null || observerList.size() == 0) {
            return;
        }

        List<UserInfoObserver> snapshot;
        synchronized (AccountObserver.class) {
            snapshot = new ArrayList<>(observerList);
        }

        for(UserInfoObserver observer : snapshot) {
            observer.notifyUserInfoChanged();
        }
    }

    public interface UserInfoObserver{
        /**
         * 用户信息发生变化
         */
        void notifyUserInfoChanged();
    }
}
