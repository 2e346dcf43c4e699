package org.velreren.android.corejar.debug;

import java.util.HashMap;
import java.util.Set;

/**
 * Redirectable event dispatcher
 */
public class RedirectionManager {

    /**
     * The holder class defers creating the instance until the first getInstance call; class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final RedirectionManager INSTANCE = new RedirectionManager();
    }
    
    private HashMap<String, Redirectable> mDictionary;

    public static RedirectionManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private RedirectionManager() {
        this.mDictionary = new HashMap<String, Redirectable>();
    }

    /**
     * Clear all Redirectable objects.
     */
    public void clear() {
        mDictionary.clear();
    }

    /**
     * List keys of Redirectables that registered, you can specify each one
     * by this key.
     */
    public Set<String> listRediretions() {
        // The key set is a live view: it reflects later registrations, and removing a key through
        // it unregisters that Redirectable.
        return mDictionary.keySet();
    }

    /**
     * Redirect a message by Redirectable with specific key.
     * 
     * @return True if a Redirectable with specific key is found.
     */
    public boolean redirectTo(String hash, String tag, String message) {
        // An unknown key yields null, so this returns false without printing.
        return redirectTo(mDictionary.get(hash), tag, message);
    }

    /**
     * Redirect a message by specific Redirectable.
     * 
     * @return True if a not null Redirectable is specified.
     */
    public boolean redirectTo(Redirectable redirectable, String tag,
            String message) {
        if (redirectable == null)
            return false;

        redirectable.print(tag, message);
        return true;
    }

    /**
     * Redirect a message by all Redirectables that registered.
     */
    public void redirectToAll(String tag, String message) {
        // Iteration order is unspecified. Registering or unregistering from inside print changes
        // the map mid-loop and makes the iterator throw ConcurrentModificationException.
        for (Redirectable r : mDictionary.values()) {
            r.print(tag, message);
        }
    }

    /**
     * Register a Redirectable into dispatcher, the Redirectable's
     * <code>toString()</code> will serve as its key , used for message routing.
     * 
     * @return Previous Redirectable registered with the same key, or null.
     */
    public Redirectable registerRedirection(Redirectable redirectable) {
        // A null redirectable throws here when toString is called.
        return registerRedirection(redirectable, redirectable.toString());
    }

    /**
     * Register a Redirectable into dispatcher with a specific key, this key can
     * be used for message routing.
     * 
     * @return Previous Redirectable registered with the same key, or null.
     */
    public Redirectable registerRedirection(Redirectable redirectable,
            String key) {
        // An existing entry under the same key is replaced, not kept alongside.
        return mDictionary.put(key, redirectable);
    }

    /**
     * Unregister a Redirectable with specified key if it exists.
     * 
     * @return Removed Redirectable.
     */
    public Redirectable unregisterRedirection(String key) {
        return mDictionary.remove(key);
    }

}
