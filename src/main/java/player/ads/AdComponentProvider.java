/*
 * Supplies the components that every ad widget shares. The two view factories are created eagerly
 * in the constructor through overridable create methods. The tracker, request, loader and loader
 * delegate are each created on first request and then reused. The delegate wraps the same
 * AdRequest that getAdRequest returns. The listener stays null until setListener is called.
 */
package player.ads;

import android.content.Context;

import app.view.DefaultViewFactory;
import app.view.ViewFactory;

import widget.WidgetManager;

import loader.AdLoader;
import loader.AdLoaderDelegate;
import loader.AdRequest;
import loader.AdTracker;

import views.DefaultViewCreator;
import views.ViewCreator;

public class AdComponentProvider implements AdProvider{

    protected Context context;

    private final DefaultViewFactory adModelFactory;
    private final DefaultViewCreator adDisplayFactory;


    private AdTracker adTracker;
    private WidgetManager.Listener listener;
    private AdRequest adRequest;
    private AdLoader adLoader;
    private AdLoaderDelegate adLoaderDelegate;

    public AdComponentProvider(Context context) {
        this.context = context;

        // The DefaultViewFactory comes from createAdDisplayFactory and is returned by
        // getAdDisplay. The DefaultViewCreator comes from createAdModelFactory and is returned by
        // getAdModel. Overrides of these methods run inside this constructor, before a subclass's
        // own fields are initialized.
        adModelFactory = createAdDisplayFactory();
        adDisplayFactory = createAdModelFactory();
    }


    @Override
    public final ViewCreator getAdModel() {
        return adDisplayFactory;
    }

    @Override
    public AdTracker getAdTracker() {
        // Created once, on the first call; later calls return the same instance.
        if(adTracker == null) {
            adTracker = new AdTracker();
        }
        return adTracker;
    }

    @Override
    public WidgetManager.Listener getListener() {
        return listener;
    }

    @Override
    public AdRequest getAdRequest() {
        if(adRequest == null) {
            adRequest = new AdRequest();
        }
        return adRequest;
    }

    @Override
    public AdLoader getAdLoader() {
        if(adLoader == null) {
            adLoader = new AdLoader();
        }
        return adLoader;
    }

    @Override
    public AdLoaderDelegate getAdLoaderDelegate() {
        if(adLoaderDelegate == null) {
            // Calling getAdRequest here means the delegate and getAdRequest callers share one
            // AdRequest instance.
            adLoaderDelegate = new AdLoaderDelegate(getAdRequest());
        }
        return adLoaderDelegate;
    }

    @Override
    public final ViewFactory getAdDisplay() {
        return adModelFactory;
    }

    @Override
    public void setListener(WidgetManager.Listener listener) {
        this.listener = listener;
    }

    protected DefaultViewCreator createAdModelFactory(){
        return new DefaultViewCreator();
    }

    protected DefaultViewFactory createAdDisplayFactory(){
        return new DefaultViewFactory();
    }


}
