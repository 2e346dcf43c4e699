/*
 * Minimal BasePageConfig for Page data whose tab members do nothing useful: getTabData runs the
 * empty prepareTabData hook and returns Kotlin's Unit. The title is empty, the style and parser
 * are null, and both setters ignore their input.
 */
package com.velreren.video.speaker.home.card;

import kotlin.Unit;

import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.page.TabStyle;
import org.velreren.basecard.v3.page.BasePageConfig;
import org.velreren.net.convert.IResponseConvert;

public final class VoiceBasePageConfig extends BasePageConfig<Page, Object> {
    @Override
    protected IResponseConvert<Page> getPageParser() {
        return null;
    }

    @Override
    public Object getTabData() {
        prepareTabData();
        return Unit.INSTANCE;
    }

    public void prepareTabData() {
    }

    @Override
    public String getTabTitle() {
        return "";
    }

    @Override
    public TabStyle getTabStyle() {
        return null;
    }

    @Override
    public void setTabStyle(TabStyle style) {
    }

    @Override
    public void setTabData(Object ob) {
    }
}
