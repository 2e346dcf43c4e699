/*
 * Checks whether a route rule URL is valid for activity routing. RouteUrlUtils.getUrlKeys splits
 * the URL into segments. Only the segments that start with a colon are checked: each must match
 * :{name} or :type{name}, where type is one of i, f, l, d or s and name is alphanumeric, and no
 * segment may repeat. The first bad or repeated segment is logged and makes the check return
 * false. An empty URL also returns false.
 */
package app.router.activity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.velreren.video.router.utils.RouterLogger;
import org.velreren.video.router.utils.RouteUrlUtils;

/**
 * 参数
 *      ：- 以:开始，格式为:{key}或:type{key}
 *      ：- type为参数类型标识，可选：i、f、l、d、s
 *      ：- 参数名称不可重复
 */
public class ActivityRouteRuleBuilder extends RouteRuleBuilder {

    /**
     * 是否是合法的Activity路由规则
     */
    public static boolean isActivityRuleValid(String ruleUrl) {
        if (TextUtils.isEmpty(ruleUrl)) {
            RouterLogger.error("ActivityRouteRuleBuilder is ActivityRuleValide: url is empty!");
            return false;
        }
        // The pattern must match the whole segment. For example, ":i{page}" and ":{id}" pass,
        // while ":x{page}", ":i{my-id}" and ":{}" fail.
        Pattern pattern = Pattern.compile(":[iflds]?\\{[a-zA-Z0-9]+\\}");
        List<String> keys = RouteUrlUtils.getUrlKeys(ruleUrl);
        List<String> nameList = new ArrayList<>();
        for (String key : keys) {
            //只校验以:开头的参数段
            if (key.startsWith(":")) {
                Matcher matcher = pattern.matcher(key);
                boolean matches = matcher.matches();
                if (!matches) {
                    RouterLogger.error("the key format not match :%s", key);
                    return false;
                }
                // The comparison is on the whole segment text, type letter included. For example,
                // ":i{id}" appearing twice returns false at its second occurrence.
                if (nameList.contains(key)) {
                    RouterLogger.error("the key is duplicated:%s", key);
                    return false;
                }
                nameList.add(key);
            }
        }
        return true;
    }
}
