package org.velreren.basecard.v4.context.js;

import org.velreren.basecard.v4.context.module.IJavaModule;

public class SecurityIntercepter {
    // 按类名关键字过滤
    protected static final String[] filterKeywords = new String[]{
            "card",
    };

    /**
     * True for any IJavaModule implementation or any class whose fully qualified name contains a
     * keyword. Matching is case-sensitive, e.g. "org.velreren.basecard.Foo" matches "card".
     */
    public boolean intercept(Class clazz) {
        for (String keyword : filterKeywords) {
            if (IJavaModule.class.isAssignableFrom(clazz)) {
                return true;
            }
            if (clazz.getName().contains(keyword)) {
                return true;
            }
        }
        return false;
    }
}
