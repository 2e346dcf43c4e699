package org.greenrobot.eventbus;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.velreren.context.QyContext;
import org.velreren.video.module.events.Lifecycle_PostSplash_OnCreate;
import org.velreren.video.module.events.Lifecycle_PostSplash_OnCreateGroup3_Async;

/**
 * The modules' event bus ("event metro"): an EventBus fed with the modules' generated subscriber
 * indexes, which is how their @SubscribeEvent methods are found. Once the splash activity is past,
 * it posts the post-splash creation events to those subscribers.
 */
public class EventMetroManager {
    private static final EventMetroManager INSTANCE = new EventMetroManager();

    private final EventBusBuilder mBuilder = EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false);
    private final Set<Class<?>> mIndexClasses = new HashSet<>();
    private final List<Object> mSubscribers = new ArrayList<>();
    private EventBus mEventBus;
    private String mSplashActivity;
    private boolean mLifecycleRegistered;
    private boolean mPostSplashSent;

    public static EventMetroManager getInstance() {
        return INSTANCE;
    }

    /**
     * An index class is added once. EventBus reads its indexes when it is built, so an index that
     * comes after the bus exists makes a new bus, and the subscribers move over to it.
     */
    public synchronized void addEventIndex(SubscriberInfoIndex index) {
        if (index == null || !mIndexClasses.add(index.getClass())) {
            return;
        }
        mBuilder.addIndex(index);
        if (mEventBus != null) {
            mEventBus = mBuilder.build();
            for (Object subscriber : mSubscribers) {
                mEventBus.register(subscriber);
            }
        }
    }

    public synchronized void registerSubscriber(Object subscriber) {
        if (subscriber == null || mSubscribers.contains(subscriber)) {
            return;
        }
        getEventBus().register(subscriber);
        mSubscribers.add(subscriber);
    }

    /**
     * Names the splash activity and the main activity. The first activity created that is not the
     * splash one (normally the main one) ends the splash: the post-splash creation event is posted
     * then, and its background group on the bus's executor.
     */
    public synchronized void initEventMetro(String splashActivity, String mainActivity) {
        mSplashActivity = splashActivity;
        if (mLifecycleRegistered) {
            return;
        }
        Context context = QyContext.getAppContext();
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    if (!activity.getClass().getName().equals(mSplashActivity)) {
                        onSplashFinished();
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
            mLifecycleRegistered = true;
        }
    }

    private void onSplashFinished() {
        final EventBus bus;
        synchronized (this) {
            if (mPostSplashSent) {
                return;
            }
            mPostSplashSent = true;
            bus = getEventBus();
        }
        bus.post(new Lifecycle_PostSplash_OnCreate());
        bus.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                bus.post(new Lifecycle_PostSplash_OnCreateGroup3_Async());
            }
        });
    }

    private synchronized EventBus getEventBus() {
        if (mEventBus == null) {
            mEventBus = mBuilder.build();
        }
        return mEventBus;
    }
}
