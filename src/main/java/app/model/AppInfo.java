/*
 * Serializable record of one installed app: name, version, package, first and latest install
 * times, a self-install flag, signature MD5, a new-install marker, an app type and its list of
 * activity spans.
 */
package app.model;

import java.io.Serializable;
import java.util.List;

/**
 * signatureMd5 starts empty and appType starts as a dash; the other reference fields start null
 * and the numeric ones at 0.
 */
public class AppInfo implements Serializable {
    /**
     * The fixed serialVersionUID keeps serialized forms readable after compatible changes to the
     * fields.
     */
    private static final long serialVersionUID = -4887853940868499058L;

    /**
     * app名称
     */
    public String name;
    /**
     * app活动信息
     */
    public List<AppActivityInfo> appActivityList;
    /**
     * app版本
     */
    public String version;
    /**
     * app包名
     */
    public String packageName;
    /**
     * app首次安装时间
     */
    public long firstInstallTime;
    /**
     * app覆盖安装时间
     */
    public long lastInstallTime;
    /**
     * app自安装与否
     */
    public int selfInstall;

    /**
     * app签名
     */
    public String signatureMd5 = "";

    /**
     * app是否为新装app
     */
    public String isNew;
    
    /**
     * 应用分类
     */
    public String appType = "-";

    @Override
    public String toString() {
        // The activity list is printed through List.toString, which calls each
        // AppActivityInfo.toString; a null list prints as null.
        return "App [name=" + name + ", appActivivtyList=" + appActivityList + ", version=" + version
                + ", package_name=" + packageName + ", first_install_time=" + firstInstallTime
                + ", last_install_time=" + lastInstallTime + ", is_self_install=" + selfInstall + ", signature_md5="
                + signatureMd5 + ", is_new=" + isNew + ", app_type=" + appType + "]";
    }
}
