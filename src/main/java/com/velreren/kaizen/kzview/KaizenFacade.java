package com.velreren.kaizen.kzview;

import com.velreren.kaizen.kzview.caches.KzViewCache;
import com.velreren.kaizen.kzview.exceptions.KzBinParseException;
import com.velreren.kaizen.kzview.exceptions.KzInflateException;
import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.parsers.binary.KzBinParser;

/**
 * The entry to the Kaizen views: binary templates are read into view trees, which are kept by
 * name; callers get copies. A template that includes another gets the kept tree of that name.
 */
public final class KaizenFacade {

    private static final KaizenFacade INSTANCE = new KaizenFacade();

    private static final IKzLayoutCreator LAYOUT_CREATOR = INSTANCE::getKaizenViewByCache;

    private KaizenFacade() {
    }

    public static KaizenFacade from() {
        return INSTANCE;
    }

    public static IKzLayoutCreator getKzLayoutCreator() {
        return LAYOUT_CREATOR;
    }

    /** A copy of the tree kept under the name, or null. */
    public IKaizenView getKaizenViewByCache(String kzName) {
        return KzViewCache.get().getKzView(kzName);
    }

    /** Reads the template, keeps its tree under the name and gives a copy of it. */
    public IKaizenView inflateBytesToKaizenView(String kzName, byte[] bytes) throws KzBinParseException {
        IKaizenView view = new KzBinParser().parse(bytes).getKzDecorView();
        return KzViewCache.get().saveOriginalKzView(kzName, view);
    }

    /** Reads the template and keeps its tree under the name, in place of one kept before. */
    public void forceInflateKzViewAndCache(String kzName, byte[] bytes) throws KzInflateException {
        try {
            inflateBytesToKaizenView(kzName, bytes);
        } catch (KzBinParseException | RuntimeException e) {
            throw new KzInflateException("cannot inflate " + kzName, e);
        }
    }
}
