/*
 * Static registry of top-menu listeners. refreshMenuData asks a new HomePresenter for the menu
 * and, on success, passes the list to the registered listeners in the order they were added. The
 * list is shared process-wide and holds each listener strongly until it is removed.
 */
package com.velreren.video.speaker.util;

import com.velreren.video.speaker.home.HomePresenter;
import com.velreren.video.speaker.home.topmenu.TopMenu;

import java.util.ArrayList;
import java.util.List;

import app.util4.DataCallback;

public class MenuStateObserver {

    public interface MenuStateChangedListener{
        void onMenuChanged(List<TopMenu.MenuItem> list);
    }

    private static List<MenuStateChangedListener> observerList = new ArrayList<>();

    public static void addMenuObserver(MenuStateChangedListener listener){
        // Adding the same listener twice keeps one entry, so it is notified once per change.
        if (!observerList.contains(listener)){
            observerList.add(listener);
        }
    }

    public static void removeMenuObserver(MenuStateChangedListener listener){
        observerList.remove(listener);
    }

    public static void notifyMenuStateChanged(List<TopMenu.MenuItem> list){
        for (MenuStateChangedListener listener : observerList){
            listener.onMenuChanged(list);
        }
    }


    public static void refreshMenuData(){
        HomePresenter presenter = new HomePresenter();
        presenter.requestHomeTopMenu(new DataCallback<List<TopMenu.MenuItem>>() {
            @Override
            public void onDataCallback(List<TopMenu.MenuItem> data) {
               notifyMenuStateChanged(data);
            }

            // On failure no listener is notified, so each keeps the last list it received.
            @Override
            public void onDataCallbackError(String errorMsg) {
            }
        });
    }
}
