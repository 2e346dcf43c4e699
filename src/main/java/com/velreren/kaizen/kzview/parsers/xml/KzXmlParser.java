/*
 * Singleton XML parser that doubles as its own result: parse discards its input and hands back the
 * one shared instance, which reports a null decor view.
 */
package com.velreren.kaizen.kzview.parsers.xml;

import com.velreren.kaizen.kzview.interfaces.IKaizenParser;
import com.velreren.kaizen.kzview.interfaces.IKaizenView;

public final class KzXmlParser implements IKaizenParser, IKaizenParser.IParserResult {

    private KzXmlParser() {
    }

    public static KzXmlParser get() {
        return SingletonHolder.instance;
    }

    @Override
    public IKaizenView getKzDecorView() {
        return null;
    }

    @Override
    public IParserResult parse(byte[] data) {
        return this;
    }

    /**
     * Class initialization of this holder creates the instance lazily and only once.
     */
    private static final class SingletonHolder {
        static final KzXmlParser instance = new KzXmlParser();
    }
}
