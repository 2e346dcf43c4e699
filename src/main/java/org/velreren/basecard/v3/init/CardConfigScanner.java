package org.velreren.basecard.v3.init;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.init.config.CardConfig;

/**
 * Scans, in this order, the config of the card context, the configs of the modules of its card
 * application (only the supported ones, when a support list is set, and never the unsupported
 * ones), and the application config. A config reached twice is scanned once.
 */
public class CardConfigScanner implements ICardConfigScanner {

    private List<Integer> mSupportModules;
    private List<Integer> mUnSupportModules;
    private boolean mInterrupted;

    public void setSupportModules(List<Integer> supportModules) {
        mSupportModules = supportModules;
    }

    public void setUnSupportModules(List<Integer> unSupportModules) {
        mUnSupportModules = unSupportModules;
    }

    @Override
    public <T> void scan(CardContext cardContext, IItemFinder<T> itemFinder, IInvoker<T> invoker) {
        if (cardContext == null || itemFinder == null || invoker == null) {
            return;
        }
        mInterrupted = false;
        for (CardConfig config : collectConfigs(cardContext)) {
            List<T> items = itemFinder.find(config);
            if (items == null) {
                continue;
            }
            for (T item : items) {
                if (item == null) {
                    continue;
                }
                invoker.invoke(this, item);
                if (mInterrupted) {
                    return;
                }
            }
        }
    }

    private List<CardConfig> collectConfigs(CardContext cardContext) {
        List<CardConfig> configs = new ArrayList<>();
        addConfig(configs, cardContext.getConfig());
        BaseCardApplication application = cardContext.getCardApplication();
        if (application != null) {
            ICardModule[] modules = application.getCardModules();
            if (modules != null) {
                for (ICardModule module : modules) {
                    if (module != null && isSupported(module.getModuleId())) {
                        addConfig(configs, module.getConfig());
                    }
                }
            }
            addConfig(configs, application.getCardApplicationConfig());
        }
        return configs;
    }

    private static void addConfig(List<CardConfig> configs, CardConfig config) {
        if (config != null && !configs.contains(config)) {
            configs.add(config);
        }
    }

    private boolean isSupported(int moduleId) {
        if (mUnSupportModules != null && mUnSupportModules.contains(moduleId)) {
            return false;
        }
        return mSupportModules == null || mSupportModules.isEmpty() || mSupportModules.contains(moduleId);
    }

    @Override
    public <T> void interrupt(T item, IInvoker<T> invoker) {
        mInterrupted = true;
    }

    @Override
    public void release() {
        mInterrupted = false;
    }
}
