/*
 * Builds activity route rules whose path segments are typed keys such as :i{channel}, and checks
 * rule urls of that form. addKeyValueDefine turns a key name and Java type into one such segment
 * and appends it through the base builder. mKeys records this builder's keys so the same segment
 * is never appended twice.
 */
package org.velreren.video.router.builder;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.velreren.video.router.utils.RouterLog;
import org.velreren.video.router.utils.UrlUtils;

/**
 * 指定路由规则构造器
 */
public class ActivityRouteRuleBuilder extends BaseRouteRuleBuilder {
    List<String> mKeys = new ArrayList<>();

    /**
     * Validates Activity Route Rule, the rule defined like : scheme://host/path/:i{channel}/:s{aid}/:l{album_id}
     * 这种类型的rule 需要ActivityRule 支持
     *
     * @param url: rule url
     * @return : valide ? true : false
     */
    public static boolean isActivityRuleValide(String url) {
        String msg = null;
        Object[] val = null;
        if (!TextUtils.isEmpty(url)) {
            // A key segment is a colon, an optional type flag from i, f, l, d or s, then an
            // alphanumeric name in braces. So :i{channel} and :{aid} match, while :x{aid} and
            // :i{a_b} do not.
            String regex = ":[iflds]?\\{[a-zA-Z0-9]+\\}";
            Pattern p = Pattern.compile(regex);
            List<String> segments = UrlUtils.getPathSegments(url);
            //遍历 path 类型不匹配
            List<String> temp = new ArrayList<String>();
            // Only segments starting with a colon are tested; plain segments always pass. The
            // first bad or repeated key stops the loop and is logged.
            for (String keys : segments) {
                if (keys.startsWith(":")) {
                    Matcher m = p.matcher(keys);
                    if (!m.matches()) {
                        msg = "the key format not match :%s";
                        val = new Object[]{keys};
                        break;
                    }
                    // Duplicates are exact string matches, so :i{id} and :s{id} count as different
                    // keys.
                    if (!temp.contains(keys)) {
                        temp.add(keys);
                    } else {
                        msg = "the key is duplicated:%s";
                        val = new Object[]{keys};
                        break;
                    }
                }
            }
            if (msg == null) {
                return true;
            }
        } else {
            msg = "ActivityRouteRuleBuilder is ActivityRuleValide: url is empty!";
            val = new Object[0];
        }
        RouterLog.e(msg, val);
        return false;
    }


    /**
     * if you wanna parse param, you need to set param key/value type
     * addKeyValueDefine("id", String.class)
     * addKeyValueDefine("num", Integer.class);
     *
     * @param keyName: name of the key
     * @param keyType: value type, mapped to flag [i,f,d,l,s]
     * @return this builder
     */
    public ActivityRouteRuleBuilder addKeyValueDefine(String keyName, Class<?> keyType) {
        // keyType must not be null. Any type not listed, such as Boolean, keeps the s flag.
        // Example: ("num", Integer.class) yields the segment :i{num}.
        String keyTypeFlag = "s";
        if (keyType.equals(Integer.class)) {
            keyTypeFlag = "i";
        } else if (keyType.equals(Float.class)) {
            keyTypeFlag = "f";
        } else if (keyType.equals(Double.class)) {
            keyTypeFlag = "d";
        } else if (keyType.equals(Long.class)) {
            keyTypeFlag = "l";
        } else if (keyType.equals(String.class)) {
            keyTypeFlag = "s";
        } else if (keyType.equals(CharSequence.class)) {
            keyTypeFlag = "s";

        }
        String keyValue = String.format(":%s{%s}", keyTypeFlag, keyName);
        if (mKeys.contains(keyValue)) {
            RouterLog.d("ActivityRouteRuleBuilder key duplicate exception...");
        } else {
            addPathSegment(keyValue);
            mKeys.add(keyValue);
        }
        return this;
    }


}
