package org.velreren.basecard.v3.init;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.service.CardService;
import org.velreren.basecard.v3.init.config.CardConfig;

/**
 * Finds a service by key in the configs that a card context scans; found and added services are
 * cached.
 */
public class ServiceFinder {

    private final CardContext mCardContext;
    private ICardConfigScanner mCardConfigScanner;
    private final Map<String, CardService> mCaches = new ConcurrentHashMap<>();

    private static class ServiceInvoker implements ICardConfigScanner.IInvoker<CardConfig> {
        String key;
        CardService service;

        @Override
        public void invoke(ICardConfigScanner scanner, CardConfig config) {
            service = config.getService(key);
            if (service != null) {
                scanner.interrupt(config, this);
            }
        }
    }

    private final ICardConfigScanner.IItemFinder<CardConfig> mItemFinder = new ICardConfigScanner.IItemFinder<CardConfig>() {
        @Override
        public List<CardConfig> find(CardConfig cardConfig) {
            return Collections.singletonList(cardConfig);
        }
    };

    public ServiceFinder(CardContext cardContext) {
        mCardContext = cardContext;
    }

    /**
     * null for a null key or one that no config has.
     */
    public synchronized CardService find(String key) {
        if (key == null) {
            return null;
        }
        CardService service = mCaches.get(key);
        if (service != null) {
            return service;
        }
        if (mCardConfigScanner == null) {
            mCardConfigScanner = mCardContext.getCardConfigScannerFactory().generate();
        }
        ServiceInvoker invoker = new ServiceInvoker();
        invoker.key = key;
        mCardConfigScanner.scan(mCardContext, mItemFinder, invoker);
        service = invoker.service;
        mCardConfigScanner.release();
        if (service != null) {
            mCaches.put(key, service);
        }
        return service;
    }

    public void putCache(String key, CardService service) {
        if (key != null && service != null) {
            mCaches.put(key, service);
        }
    }
}
