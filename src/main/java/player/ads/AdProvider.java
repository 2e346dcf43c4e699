/*
 * Declares what AdClient hands to each widget: the view creator and view factory used to build it,
 * shared tracker, request and loader objects, and a settable widget listener.
 */
package player.ads;

import app.view.ViewFactory;

import widget.WidgetManager;

import loader.AdLoader;
import loader.AdLoaderDelegate;
import loader.AdRequest;
import loader.AdTracker;

import views.ViewCreator;

public interface AdProvider {

    ViewCreator getAdModel();

    AdTracker getAdTracker();

    WidgetManager.Listener getListener();

    AdRequest getAdRequest();

    AdLoader getAdLoader();

    AdLoaderDelegate getAdLoaderDelegate();

    ViewFactory getAdDisplay();

    void setListener(WidgetManager.Listener listener);

}
