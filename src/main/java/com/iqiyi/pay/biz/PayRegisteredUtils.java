/*
 * Parses the registration JSON into a RegBean and reads its fields. parse takes biz_id and
 * biz_plugin from the top level and the rest from a nested "biz_params" object; that object's own
 * "biz_params" string becomes bean.biz_params. The getters return "error" for a null bean.
 * getBizParamByKey pulls one URL-decoded value out of that "&"-joined string. When DbLog.isDebug()
 * is true, failures are rethrown as RuntimeException; otherwise they are logged and "" or null is
 * returned.
 */
package com.iqiyi.pay.biz;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.PayJsonUtils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PayRegisteredUtils {
    private static final String TAG = "PayRegisteredUtils";

    /**
     * business id
     */
    public static String getBizId(RegBean bean) {
        if (null != bean) {
            return bean.biz_id;
        }
        return "error";
    }

    /**
     * Returns the first non-empty value whose pair starts with key plus "=". With "a=1&fr=x%20y"
     * and key "fr" it returns "x y". For "fr=&fr=2" it returns "2", because empty values are
     * skipped. Including "=" in the test keeps key "f" from matching "fr=1". A missing key, or an
     * empty string or key, gives "".
     */
    public static String getBizParamByKey(String paramStr, String key) {
        if(BaseCoreUtil.isEmpty(paramStr)||BaseCoreUtil.isEmpty(key)){
            return "";
        }
        try {
            String[] groups = paramStr.split("&");
            for(String group : groups) {
                if(!BaseCoreUtil.isEmpty(group)) {
                    if(group.startsWith(key+"=")) {
                        String v = group.substring(key.length()+1);
                        if(!BaseCoreUtil.isEmpty(v)){
                            // URLDecoder also turns "+" into a space. A malformed escape such as
                            // "%zz" throws and lands in the catch below.
                            return URLDecoder.decode(v,"UTF-8");
                        }
                    }
                }
            }
        }catch (Exception e){
            if (DbLog.isDebug()) {
                throw new RuntimeException(e);
            }
            DbLog.e(TAG, "", e);
        }
        return "";
    }

    /**
     * business params
     */
    public static String getBizParams(RegBean bean) {
        if (null != bean) {
            return bean.biz_params;
        }
        return "error";
    }

    /**
     * business sub id
     */
    public static String getBizSubId(RegBean bean) {
        if (null != bean) {
            return bean.biz_sub_id;
        }
        return "error";
    }

    /**
     * plugin name
     */
    public static String getPluginName(RegBean bean) {
        if (null != bean) {
            return bean.biz_plugin;
        }
        return "error";
    }

    /**
     * Returns null for empty input, for a missing biz_params object, or, outside debug builds, for
     * malformed JSON. Callers must therefore handle a null bean.
     */
    public static RegBean parse(String dataStr) {
        if (BaseCoreUtil.isEmpty(dataStr)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(dataStr);
            RegBean bean = new RegBean();
            bean.biz_id = PayJsonUtils.readString(jsonObject, "biz_id");
            bean.biz_plugin = PayJsonUtils.readString(jsonObject, "biz_plugin");
            JSONObject bizParamObj = PayJsonUtils.readObj(jsonObject, "biz_params");
            if (null == bizParamObj) {
                return null;
            }
            bean.biz_sub_id = PayJsonUtils.readString(bizParamObj, "biz_sub_id");
            bean.biz_params = PayJsonUtils.readString(bizParamObj, "biz_params");
            bean.biz_dynamic_params = PayJsonUtils.readString(bizParamObj, "biz_dynamic_params");
            bean.biz_extend_params = PayJsonUtils.readString(bizParamObj, "biz_extend_params");
            bean.biz_statistics = PayJsonUtils.readString(bizParamObj, "biz_statistics");
            return bean;
        } catch (JSONException e) {
            if (DbLog.isDebug()) {
                throw new RuntimeException(e);
            }
            DbLog.e(TAG, "", e);
        }
        return null;
    }

    /**
     * Plain holder filled by parse. biz_id and biz_plugin come from the top level of the JSON; the
     * other fields come from the nested biz_params object.
     */
    public static class RegBean {
        public String biz_id;            //业务id
        public String biz_plugin;        //插件名
        public String biz_sub_id;        //业务子id，区分收银台类型
        public String biz_params;        //业务参数

        ////非必定都有的字段
        public String biz_dynamic_params;
        public String biz_extend_params;
        public String biz_statistics;
    }
}
