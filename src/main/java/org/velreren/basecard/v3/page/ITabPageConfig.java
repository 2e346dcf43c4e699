package org.velreren.basecard.v3.page;

/**
 * A page config shown as a tab: its title, style and tab data (of type B).
 */
public interface ITabPageConfig<B> {
    B getTabData();

    void setTabData(B data);

    String getTabTitle();

    TabStyle getTabStyle();

    void setTabStyle(TabStyle style);

    int getPageType();

    boolean isDefaultTab();
}
