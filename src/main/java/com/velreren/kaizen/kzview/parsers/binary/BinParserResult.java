package com.velreren.kaizen.kzview.parsers.binary;

import com.velreren.kaizen.kzview.interfaces.IKaizenParser;
import com.velreren.kaizen.kzview.interfaces.IKaizenView;

/**
 * The view tree read from a binary template.
 */
public class BinParserResult implements IKaizenParser.IParserResult {

    private final IKaizenView mKzDecorView;

    public BinParserResult(IKaizenView kzDecorView) {
        mKzDecorView = kzDecorView;
    }

    @Override
    public IKaizenView getKzDecorView() {
        return mKzDecorView;
    }
}
