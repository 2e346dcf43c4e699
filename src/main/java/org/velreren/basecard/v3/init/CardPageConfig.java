/*
 * Holds the settings a card page is bound with: the view to bind, the activity, the card
 * application, event and action listeners, a lifecycle owner, an adapter factory, a page tag and
 * module filters. The Builder collects values through chained setters. build() then resolves the
 * card application by name or falls back to the host one, checks the view, merges inherited
 * configuration, and only then constructs the config. Activity, application and view are held
 * through weak references, so their getters return null once those objects are collected; the
 * other values are held strongly.
 */
package org.velreren.basecard.v3.init;

import android.app.Activity;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.action.IActionListenerFetcher;
import org.velreren.basecard.v3.event.IEventListener;
import org.velreren.basecard.v3.init.config.CardConfig;
import org.velreren.basecard.v3.init.config.ICardAdapterFactory;

/**
 *
 *  used for {@link ICardPageDelegate#bind(CardPageConfig)}
 */
public class CardPageConfig extends CardConfig<CardPageConfig.Builder> {

    private final WeakReference<View> mBindViewRef;
    private final WeakReference<BaseCardApplication> mCardApplicationRef;
    private final WeakReference<Activity> mActivityRef;

    private final IActionListenerFetcher mActionListenerFetcher;
    private final IEventListener mEventListener;
    private final String mPageTag;
    private final ICardAdapterFactory mCardAdapterFactory;
    private final ICardConfigScannerFactory mCardConfigScannerFactory;
    private final LifecycleOwner mLifecycleOwner;

    /**
     * Private, so every instance comes from Builder.build(), which has already checked the
     * application and the view.
     */
    private CardPageConfig(final Builder builder) {
        super(builder);

        mCardConfigScannerFactory = builder.mCardConfigScannerFactory;
        mCardAdapterFactory = builder.mCardAdapterFactory;
        mLifecycleOwner = builder.mLifecycleOwner;

        // The weak reference does not keep the activity alive; getActivity returns null after it
        // is collected.
        mActivityRef = new WeakReference<>(builder.mActivity);
        mCardApplicationRef = new WeakReference<>(builder.mCardApplication);
        mBindViewRef = new WeakReference<>(builder.mBindView);

        mActionListenerFetcher = builder.mActionListenerFetcher;
        mEventListener = builder.mEventListener;
        mPageTag = builder.mPageTag;
    }

    public static Builder builder() {
        return new Builder();
    }

    public IActionListenerFetcher getActionListenerFetcher() {
        return mActionListenerFetcher;
    }

    public Activity getActivity() {
        return mActivityRef.get();
    }

    public View getBindView() {
        return mBindViewRef.get();
    }

    public ICardAdapterFactory getCardAdapterFactory() {
        return mCardAdapterFactory;
    }

    public BaseCardApplication getCardApplication() {
        return mCardApplicationRef.get();
    }

    public ICardConfigScannerFactory getCardConfigScannerFactory() {
        return mCardConfigScannerFactory;
    }

    public IEventListener getEventListener() {
        return mEventListener;
    }

    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    public String getPageTag() {
        return mPageTag;
    }

    public static class Builder extends CardConfig.Builder<Builder, CardPageConfig>{

        /**
         * Used when pageTag() is never called; passing null to pageTag stores null instead.
         */
        private static final String DEFAULT_PAGE_TAG = "default";
        private BaseCardApplication mCardApplication;
        private Activity mActivity;
        private View mBindView;

        private IActionListenerFetcher mActionListenerFetcher;
        private IEventListener mEventListener;
        private LifecycleOwner mLifecycleOwner;
        private ICardConfigScannerFactory mCardConfigScannerFactory;
        private ICardAdapterFactory mCardAdapterFactory;
        private List<Integer> mSupportModules;
        private List<Integer> mUnSupportModules;

        private String mPageTag = DEFAULT_PAGE_TAG;
        /**
         * With null, build() takes the host card application; any other name is looked up in
         * CardHome, and build() throws if that lookup returns null.
         */
        private String mAppName;

        public Builder activity(Activity activity) {
            mActivity = activity;
            return this;
        }

        public Builder app(String appName) {
            mAppName = appName;
            return this;
        }

        public Builder view(View view) {
            mBindView = view;
            return this;
        }

        /**
         * installs the adapter factory
         */
        public Builder cardAdapterFactory(ICardAdapterFactory cardAdapterFactory) {
            mCardAdapterFactory = cardAdapterFactory;
            return this;
        }

        public Builder autoBindLifecycle(LifecycleOwner lifecycleOwner) {
            mLifecycleOwner = lifecycleOwner;
            return this;
        }

        /**
         * Adds ids to a lazily created list; repeated calls accumulate and keep duplicates. A call
         * with no ids still creates an empty list, whereas never calling it leaves the list null
         * for the scanner.
         */
        public Builder support(int... moduleIds) {
            if (mSupportModules == null) {
                mSupportModules = new ArrayList<>();
            }
            for (int i = 0; i < moduleIds.length; i++) {
                mSupportModules.add(moduleIds[i]);
            }

            return this;
        }

        /**
         * Same accumulation rules as support, kept in a separate list.
         */
        public Builder unSupport(int... moduleIds) {
            if (mUnSupportModules == null) {
                mUnSupportModules = new ArrayList<>();
            }
            for (int i = 0; i < moduleIds.length; i++) {
                mUnSupportModules.add(moduleIds[i]);
            }
            return this;
        }

        public Builder pageTag(String pageTag) {
            mPageTag = pageTag;
            return this;
        }

        public Builder eventListener(IEventListener eventListener) {
            mEventListener = eventListener;
            return this;
        }

        public Builder actionListenerFetcher(IActionListenerFetcher actionListenerFetcher) {
            mActionListenerFetcher = actionListenerFetcher;
            return this;
        }

        /**
         * Overlays the modules' configs and then the application config onto this builder through
         * overlayIfInvalid, which reports through result. Modules are tried in array order, and
         * the loop stops at the first one whose overlay leaves result successful and unchanged.
         * The application config is applied only if the result is not successful or is marked
         * changed. Requires mCardApplication to be set.
         */
        private void mergedConfig() {
            ICardModule[] cardModules = mCardApplication.getCardModules();
            CardConfig.Builder.OverlayResult result = new CardConfig.Builder.OverlayResult();
            if (cardModules != null && cardModules.length > 0) {
                for (ICardModule cardModule : cardModules) {
                    overlayIfInvalid(cardModule.getConfig(), result);
                    if (result.success && !result.changed) {
                        break;
                    }
                }
            }
            if (!result.success || result.changed) {
                overlayIfInvalid(mCardApplication.getCardApplicationConfig(), result);
            }
        }

        @Override
        public CardPageConfig build() {
            // The factory reads mSupportModules and mUnSupportModules from this builder on every
            // generate() call. Each call therefore yields a new scanner holding the lists as they
            // are at that moment, including ids added after build().
            mCardConfigScannerFactory = new ICardConfigScannerFactory() {
                @Override
                public ICardConfigScanner generate() {
                    CardConfigScanner scanner = new CardConfigScanner();
                    scanner.setSupportModules(mSupportModules);
                    scanner.setUnSupportModules(mUnSupportModules);
                    return scanner;
                }
            };

                // Resolved first because mergedConfig reads the module and application configs
                // from it.
                mCardApplication = mAppName == null ? CardHome.getInstance().getHostCardApplication() : CardHome.getInstance().getApplication(mAppName);
                if (mCardApplication == null) {
                    throw new IllegalStateException("can not find cardApplication of " + mAppName);
                }
                if (mBindView == null) {
                    throw new IllegalStateException("view can not be null");
                }

                // Must follow the null checks, since it dereferences mCardApplication.
                mergedConfig();

                // The constructor reads the builder's current fields; only the scanner factory
                // keeps referring back to this builder.
                return new CardPageConfig(this);
        }
    }
}
