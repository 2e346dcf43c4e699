/*
 * Keeps a static table of exception keywords per plugin package and a list of recorded plugins
 * with their version strings. The static initializer fills the table once, and each PluginRecord
 * looks up its keywords there when it is constructed. updatePluginPkgAndVersion keeps at most one
 * record per package name and moves a re-recorded package to the end of the list. The list is
 * therefore ordered by how recently each package was recorded, with the newest also held in
 * lastRecord.
 */
package plugin.invoke;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;

public class PluginInvokeRecords {
    // 插件包名到异常关键词的映射，通过addKeywords添加
    private static final Map<String, List<String>> keywordsByPackage = new HashMap<>(30);
    // 记录插件调用的包名和版本号，通过updatePluginPkgAndVersion添加
    private static final List<PluginRecord> records = new ArrayList<>();
    /**
     * This field is assigned only inside the synchronized update method and always points to the
     * most recently added record.
     */
    private static PluginRecord lastRecord = null;

    /**
     * This returns the live map, not a copy, as a raw Map; PluginRecord casts each value back to
     * List<String>.
     */
    static Map getKeywordsByPackage() {
        return keywordsByPackage;
    }

    /**
     * Blank keywords are dropped, so ("pkg", "x", "", null) stores [x]. An empty package name or
     * an empty or null keyword array stores nothing, but all-blank keywords still store an empty
     * list. A second call for the same package replaces the earlier list.
     */
    private static void addKeywords(String pkg, String... keywords) {
        if (TextUtils.isEmpty(pkg) || keywords == null || keywords.length <= 0) {
            return;
        }
        List<String> words = new ArrayList<>(3);
        for (String s : keywords) {
            if (!TextUtils.isEmpty(s)) {
                words.add(s);
            }
        }
        keywordsByPackage.put(pkg, words);
    }

    static {
        // The first argument is the map key and the rest become keywords. Most entries repeat the
        // package name and end with a short code string. A few use other names instead, and the
        // last entry has no code.
        addKeywords("com.velreren.video.reader", "com.velreren.video.reader", "a01");
        addKeywords("com.velreren.gamecenter", "com.velreren.gamecenter", "a03");
        addKeywords("org.velreren.android.tickets", "org.velreren.android.tickets", "com.velreren.android.ticket", "a04");
        addKeywords("com.iqiyi.ishow", "com.iqiyi.ishow", "a08");
        addKeywords("org.velreren.videotransfer", "org.velreren.videotransfer", "a09");
        addKeywords("com.velreren.plugin.qimo", "qimo", "kuapinggou", "a10");
        addKeywords("com.velreren.routerplugin", "com.velreren.routerplugin", "a11");
        addKeywords("com.iqiyi.share", "com.iqiyi.share", "a12");
        addKeywords("com.velreren.module.voice", "com.velreren.module.voice", "a13");
        addKeywords("tv.pps.bi.biplugin", "tv.pps.bi", "a15");
        addKeywords("com.velreren.plugin.wallet", "com.velreren.plugin.wallet", "com.baidu.wallet", "a17");
        addKeywords("com.iqiyi.imall", "com.iqiyi.imall", "a19");
        addKeywords("android.app.fw", "android.app.fw", "download.appstore", "android.apps", "a20");
        addKeywords("com.velreren.cartoon", "com.velreren.cartoon", "com.iqiyi.acg", "a21");
        addKeywords("com.velreren.game.live.plugin", "com.velreren.game.live.plugin", "a23");
        addKeywords("com.velreren.traffic", "com.velreren.traffic", "a25");
        addKeywords("com.velreren.lightning", "com.velreren.lightning", "a27");
        addKeywords("com.iqiyi.android.ar", "com.iqiyi.android.ar", "a28");
        addKeywords("com.iqiyi.knowledge", "com.iqiyi.knowledge", "a30");
        addKeywords("com.velreren.passport.plugin", "com.velreren.passport.plugin", "a31");
        addKeywords("com.iqiyi.liveness", "com.iqiyi.liveness", "a32");
        addKeywords("com.velreren.game.glive.plugin", "com.velreren.game.glive.plugin", "a33");
        addKeywords("com.xyaty.XAPlugin", "com.xyaty.XAPlugin", "a34");
        addKeywords("com.velreren.cloudgame", "com.velreren.cloudgame", "a35");
        addKeywords("com.velreren.clubhouse", "com.velreren.clubhouse", "a36");
        addKeywords("com.iqiyi.finance", "com.iqiyi.finance", "a37");
        addKeywords("com.velreren.metaverse", "com.velreren.metaverse", "a38");
        addKeywords("com.velreren.together", "com.velreren.together", "a44");
        addKeywords("com.velreren.networklib", "com.velreren.networklib", "a45");
        addKeywords("com.velreren.video.lite.huaweiad", "com.velreren.video.lite.huaweiad", "a46");
        addKeywords("com.velreren.video.lite.oppoad", "com.velreren.video.lite.oppoad", "a47");
        addKeywords("com.velreren.video.lite.jdad", "com.velreren.video.lite.jdad", "a48");
        addKeywords("com.iqiyi.time.plugin", "com.iqiyi.time.plugin", "a49");
        addKeywords("com.velreren.jalronia", "com.velreren.jalronia", "a50");
        addKeywords("com.velreren.video.lite.csjad", "com.velreren.video.lite.csjad", "a51");
        addKeywords("com.velreren.video.lite.scan", "com.velreren.video.lite.scan", "a52");
        addKeywords("com.velreren.aiassistant", "com.velreren.aiassistant", "a53");
        addKeywords("com.iqiyi.ecommerce", "com.iqiyi.ecommerce", "a54");
        addKeywords("com.velreren.cartransfer", "com.velreren.cartransfer", "a55");
        addKeywords("com.velreren.plugin.demo", "com.velreren.demo_plugin");
    }

    /**
     * 插件调用记录：包名、版本号，以及按插件包名查到的异常关键词。
     */
    public static class PluginRecord {
        /**
         * All fields are final and set once in the constructor.
         */
        public final String packageName;
        public final String pluginVersion;
        public final String pluginGrayVersion;
        public final List<String> exceptionKeywords;

        public PluginRecord(String packageName, String pluginVersion, String pluginGrayVersion) {
            this.packageName = packageName;
            this.pluginVersion = pluginVersion;
            this.pluginGrayVersion = pluginGrayVersion;
            // An empty or null name gets an empty list. A name missing from the table leaves
            // exceptionKeywords null, which toString prints as "null".
            if (TextUtils.isEmpty(packageName)) {
                exceptionKeywords = new ArrayList<>(0);
            } else {
                exceptionKeywords = (List<String>) getKeywordsByPackage().get(packageName);
            }
        }

        @Override
        public boolean equals(Object obj) {
            // Equality uses only the package name; the version fields are ignored. A record for
            // the same package with a new version therefore equals the old one, and that is what
            // lets the update method replace it.
            if (obj != null && getClass() == obj.getClass()) {
                PluginRecord record = (PluginRecord) obj;
                return TextUtils.equals(this.packageName, record.packageName);
            } else {
                // Object.equals compares references, so this returns false for null or for any
                // object of another class.
                return super.equals(obj);
            }
        }

        @Override
        public int hashCode() {
            // A non-empty name hashes by the name, matching equals; an empty or null name falls
            // back to the identity hash.
            if (!TextUtils.isEmpty(packageName)) {
                return packageName.hashCode();
            }
            return super.hashCode();
        }

        @Override
        public String toString() {
            return "PackageName: " + packageName + ", PluginVersion: " + pluginVersion + ", PluginGrayVersion: " + pluginGrayVersion + ", ExceptionKeyWords:" + exceptionKeywords;
        }
    }

    /**
     * Being synchronized on the class serializes changes to records and lastRecord. For example,
     * with the list [A v1, B v1], recording A v2 gives [B v1, A v2], and lastRecord becomes A v2.
     */
    public synchronized static void updatePluginPkgAndVersion(String pkgName, String pkgVersion, String pkgGrayVersion) {
        DebugLog.d("PluginInvokeRecords", "updatePluginPkgAndVersion pkgName: ", pkgName, " pkgVersion: ", pkgVersion);
        PluginRecord record = new PluginRecord(pkgName, pkgVersion, pkgGrayVersion);
        // contains and remove scan the list with equals, so the earlier record for the same
        // package is the one removed. Because each update removes before it adds, at most one
        // record per package name is ever present.
        if (records.contains(record)) {
            records.remove(record);
            DebugLog.d("PluginInvokeRecords", "remove record: ", record);
        }
        records.add(record);
        DebugLog.d("PluginInvokeRecords", "put record: ", record);
        lastRecord = record;
    }
}
