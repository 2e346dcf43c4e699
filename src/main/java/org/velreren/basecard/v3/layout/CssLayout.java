/*
 * Represents one parsed CSS theme payload carrying card layouts, whose per-layout parsing waits
 * until a layout is requested. CssLayoutParser builds the object from a CssModel, copies the name
 * and version into CardLayoutData, and attaches a CssLayoutContext holding the raw layouts map.
 * CardLayoutData.getLayout looks in its concurrent layouts map first. On a miss it has that
 * context parse and store the named layout. Name and version fall back to the local values from
 * BaseCssData when no data is present.
 */
package org.velreren.basecard.v3.layout;

import android.text.TextUtils;

import com.velreren.qyui.style.theme.CssModel;
import com.velreren.qyui.style.theme.Theme;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.exception.CardUnsupportedOperationException;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.style.BaseCssData;
import org.velreren.basecard.v3.data.style.CssText;
import org.velreren.net.cache.Cacheable;

public class CssLayout extends BaseCssData implements Cacheable {
    private static final String TAG = "CssLayout";
    public int code;

    public int req_sn;

    public CardLayoutData data;

    private transient String mCssFileName;

    private transient long cacheTimeStamp;

    private CssModel mCssModel;




    @Override
    public String getName() {
        // Prefers the payload name over localName whenever parsed data exists.
        if (data != null) {
            return data.name;
        }
        return localName;
    }

    @Override
    public String getVersion() {
        if (data != null) {
            return data.version;
        }
        return localVersion;
    }

    /**
     * 这里有点绕，处理完后json会变成data，CssLayoutData又有一个css字段,名字起的不好。
     *
     * @return 变成了 data.name:css 作为相关key signature 值。
     */
    public String getCssFileName() {
        // Computed once and cached. While data is null nothing is cached and null is returned, so
        // a later call can still fill the value. For a data name of home the key is home:css.
        if (mCssFileName == null) {
            if (data != null) {
                mCssFileName = data.name + ":css";
            }
        }
        return mCssFileName;
    }

    public long getCacheTimestamp() {
        return cacheTimeStamp;
    }

    @Override
    public void setCacheTimestamp(long timestamp) {
        cacheTimeStamp = timestamp;
    }

    public CssModel getCssModel() {
        return mCssModel;
    }

    public void setCssModel(CssModel cssModel) {
        mCssModel = cssModel;
    }

    @Override
    public String toString() {
        return "CssLayout{" +
                "code=" + code +
                ", data=" + data +
                ", mCssFileName='" + mCssFileName + '\'' +
                ", cacheTimeStamp=" + cacheTimeStamp +
                ", cssSize=" + (cssTheme == null ? "0" : cssTheme.size()) +
                '}';
    }


    public static class CardLayoutData extends CssText {
        public CardLayoutData() {

        }


        @Deprecated
        public String css;


        /**
         * Holds the layouts already parsed. getLayout adds to it through the context on a miss,
         * and putLayout overwrites any entry with the same name.
         */
        public ConcurrentHashMap<String, CardLayout> layouts = new ConcurrentHashMap<>();

        private transient CssLayoutContext mCssLayoutContext;


        /**
         * 获取每个属性，并延迟加载对应 CardLayout
         */
        public CardLayout getLayout(String name) {
            if (TextUtils.isEmpty(name)) {
                return null;
            }
            CardLayout cardLayout = layouts.get(name);
            // On a miss the context parses the raw map for this name and stores the result in
            // layouts, so the next call finds it in the map. A name absent from the raw map yields
            // null and is logged only in debug builds.
            if (cardLayout == null) {
                cardLayout = mCssLayoutContext.visit(name);
                if (cardLayout == null && CardContext.isDebug()) {
                    CardLog.log("cannot get " + name + " layout!!!");
                }
            }
            return cardLayout;
        }

        /**
         * 查看当前css的所有布局
         */
        public Map<String, CardLayout> getLayouts() {
            // Returns the live map itself, and only in debug builds; other builds get an
            // exception.
            if (CardContext.isDebug()) {
                return layouts;
            }

            throw new CardUnsupportedOperationException("getLayouts debug only!!!");
        }


        public CardLayout putLayout(String name, CardLayout cardLayout) {
            return layouts.put(name, cardLayout);
        }


        @Override
        public String toString() {
            return "CardLayoutData{" +
                    "version=" + version +
                    ", name='" + name + '}';
        }

        public void setCssLayoutContext(CssLayoutContext cssLayoutContext) {
            mCssLayoutContext = cssLayoutContext;
        }
    }

    public static class CssLayoutParser {

        public static CssLayout parser(Theme theme, CssModel cssModel) {

            // A null model, a non-zero code, or a model without data all yield null.
            if (cssModel == null || cssModel.getCode() != 0) {
                return null;
            }
            CssLayout cssLayout = new CssLayout();
            cssLayout.setCssModel(cssModel);
            //解析layout
            if (cssModel.getData() != null) {
                cssLayout.data = new CardLayoutData();

                Object vs = cssModel.getData().get("version");
                if (vs != null) {
                    cssLayout.data.version = (String) vs;
                }
                Object nvs = cssModel.getData().get("name");
                if (nvs != null) {
                    cssLayout.data.name = (String) nvs;
                }

                // The layouts map is only handed to the context here, not parsed. Parsing happens
                // per name in getLayout, or for all names at once through
                // CssLayoutContext.visit().
                Map<String, Object> layoutValueMap = (Map<String, Object>) cssModel.getData().get("layouts");

                CssLayoutContext parserContext = new CssLayoutContext(layoutValueMap, theme, cssLayout.data);

                cssLayout.data.setCssLayoutContext(parserContext);

                return cssLayout;
            }


            return null;
        }

    }
}
