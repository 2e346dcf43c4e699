package com.velreren.libcatch;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Per module, the exceptions the user chose not to be shown again. */
public class WhiteList {

    private static final Map<String, WhiteList> LISTS = new ConcurrentHashMap<>();

    private final List<Throwable> rules = new CopyOnWriteArrayList<>();

    private WhiteList() {
    }

    /** The list of module (null counts as ""), made on first use. */
    public static WhiteList forModule(String module) {
        String key = module == null ? "" : module;
        WhiteList list = LISTS.get(key);
        if (list == null) {
            list = new WhiteList();
            WhiteList previous = ((ConcurrentHashMap<String, WhiteList>) LISTS).putIfAbsent(key, list);
            if (previous != null) {
                list = previous;
            }
        }
        return list;
    }

    public List<Throwable> getRules() {
        return rules;
    }

    /**
     * An exception of a kind the user put on this list (same class and message) is swallowed;
     * any other is thrown on, as the exception screen's force close does.
     */
    public void handle(RuntimeException exception) {
        for (Throwable rule : rules) {
            if (rule.getClass() == exception.getClass()
                    && String.valueOf(rule.getMessage()).equals(String.valueOf(exception.getMessage()))) {
                return;
            }
        }
        throw exception;
    }
}
