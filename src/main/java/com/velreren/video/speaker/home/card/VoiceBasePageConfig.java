package com.velreren.video.speaker.home.card;

import f.lpt8;

import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.page.TabStyle;
import org.velreren.card.page.config.TabPageConfig;
import org.velreren.net.convert.IResponseConvert;

/**
 * Tab config with no page parser, an empty title and a null style. The tab data and style setters
 * ignore their input.
 */
public final class VoiceBasePageConfig extends TabPageConfig<Page, Object> {
    @Override
    protected IResponseConvert<Page> getPageParser() {
        return null;
    }

    @Override
    public Object getTabData() {
        // prepareTabData runs before every read and does nothing here.
        prepareTabData();
        return lpt8.egH;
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
