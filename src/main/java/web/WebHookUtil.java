/*
 * Builds JavaScript snippets that inject stylesheet links or a script tag into a page, and checks
 * whether a URL's host is on the hook list. The hook list comes from WebConfig's JSON object
 * mapping hosts to path arrays, and only hosts listing "*" are kept.
 */
package web;

import android.net.Uri;

import com.velreren.baselib.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import config.WebConfig;

public class WebHookUtil {
    /**
     * Emits one self-invoking snippet per URL and concatenates them; an empty list gives "". Each
     * snippet starts with ";" so it can follow other code, and returns early where no document
     * exists.
     */
    public static String buildCssHookScript(List<String> hooksCSS) {
        StringBuilder script = new StringBuilder();
        for (String css : hooksCSS) {
            script.append(";(function()")
                    .append("{")
                    .append("if(typeof document === 'undefined') return;")
                    .append("var __app_hook_css = document.createElement('link');")
                    .append("__app_hook_css.rel='stylesheet';")
                    .append("__app_hook_css.href='")
                    .append(css)
                    .append("';")
                    .append("document.head.appendChild(__app_hook_css);")
                    .append("})();");
        }
        return script.toString();
    }

    /**
     * Unlike the CSS hook, the script element is appended to the body rather than the head.
     */
    public static String buildScriptHook(String js) {
        StringBuilder script = new StringBuilder();
        script.append(";(function()")
                .append("{")
                .append("if(typeof document === 'undefined') return;")
                .append("var __app_hook_script = document.createElement('script');")
                .append("__app_hook_script.type='text/javascript';")
                .append("__app_hook_script.src='")
                .append(js)
                .append("';")
                .append("document.body.appendChild(__app_hook_script);")
                .append("})();");
        return script.toString();
    }

    /**
     * For example, {"a.com":["*"], ".b.com":["/x","*"]} gives ["a.com", ".b.com"]. A host that
     * lists "*" twice appears twice. Config that fails to parse gives an empty list.
     */
    public static List<String> getWildcardHosts() {
        String config = WebConfig.getHookHostConfig();
        try {
            List<String> sites = new ArrayList<>();
            JSONObject object = new JSONObject(config);
            Iterator<String> it = object.keys();
            while (it.hasNext()) {
                String host = it.next();
                JSONArray arr = object.optJSONArray(host);
                if (arr != null) {
                    for (int i = 0; i < arr.length(); i++) {
                        String path = arr.optString(i);
                        if ("*".equals(path)) {
                            sites.add(host);
                        }
                    }
                }
            }
            return sites;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Requires an http or https scheme and a non-empty host, and rereads the host list on every
     * call. Entries starting with "." match as case-sensitive suffixes, and all others must match
     * exactly. So "m.b.com" matches ".b.com", but "b.com" does not.
     */
    public static boolean isHostAllowed(String url) {
        String host = Uri.parse(url).getHost();
        if (StringUtils2.isEmpty(host))
            return false;
        String scheme = Uri.parse(url).getScheme();
        if (StringUtils2.isEmpty(scheme))
            return false;
        if (!scheme.equals("https") && !scheme.equals("http"))
            return false;
        List<String> hosts = getWildcardHosts();
        if (!StringUtils2.isEmpty(host)) {
            for (String auth : hosts) {
                if (StringUtils2.isEmpty(auth))
                    continue;
                if (auth.startsWith(".")) {
                    if (host.endsWith(auth))
                        return true;
                } else {
                    if (host.equals(auth)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
