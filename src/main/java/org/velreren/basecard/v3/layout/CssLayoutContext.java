/*
 * Parses the layouts of one CSS payload from their raw maps into CardLayout objects and stores
 * each result in the shared CardLayoutData map. visit(name) parses one layout on demand, and
 * visit() parses every entry once, guarded by hasInitContent.
 */
package org.velreren.basecard.v3.layout;

import com.velreren.qyui.style.theme.Theme;

import java.util.Map;
import java.util.Set;

public class CssLayoutContext {

    private final Map<String, Object> mLayoutValueMap;

    private final CssLayout.CardLayoutData mCardLayout;

    private final Theme mTheme;

    private boolean hasInitContent;


    public CssLayoutContext(Map<String, Object> layoutValueMap, Theme theme, CssLayout.CardLayoutData cardLayout) {
        mLayoutValueMap = layoutValueMap;
        mTheme = theme;
        mCardLayout = cardLayout;
    }

    /**
     * A null name or a missing raw map returns null and stores nothing. Otherwise a fresh
     * CardLayout is parsed eagerly through its own context and replaces any stored layout of the
     * same name.
     */
    private CardLayout visit(String name, Map<String, Object> layoutValueMap) {

        if (name == null || layoutValueMap == null) {
            return null;
        }

        CardLayout cardLayout = new CardLayout();

        CardLayoutContext inner = new CardLayoutContext(layoutValueMap, mTheme, cardLayout);

        cardLayout.setCardLayoutContext(inner);

        inner.visit();

        mCardLayout.putLayout(name, cardLayout);

        return cardLayout;
    }

    /**
     * 获取当前一个layout
     */
    public CardLayout visit(String name) {
        // Each call parses again, so callers such as getLayout check the stored map first.
        Map<String, Object> valueMap = (Map<String, Object>) mLayoutValueMap.get(name);
        return visit(name, valueMap);
    }

    /**
     * 加载所有
     */
    public void visit() {

        if (hasInitContent) {
            return;
        }
        hasInitContent = true;


        Set<Map.Entry<String, Object>> entries = mLayoutValueMap.entrySet();

        for (Map.Entry<String, Object> entry : entries) {
            String key = entry.getKey();
            Map<String, Object> value = (Map<String, Object>) entry.getValue();
            visit(key, value);
        }

    }

}
