/*
 * Serializable record of an install, uninstall or update event for one app: package, name, version
 * code, action type and the time it happened. equals and hashCode both use package name, action
 * type and name. Version code and event time do not affect equality, so two events for the same
 * app and action at different times compare equal.
 */
package app.model;

import java.io.Serializable;

public class IuuInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Package, name and version default to empty strings, so equals is safe from null on them
     * unless a setter stores null. actionType has no default and starts null.
     */
    private String applicationPackageName = "";
    private String applicationName = "";
    private String applicationVersionCode = "";
    private String actionType; // 安装、卸载和更新
    private String actionHappenTime;

    public String getActionHappenTime() {
        return actionHappenTime;
    }

    public String getActionType() {
        return actionType;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getApplicationPackageName() {
        return applicationPackageName;
    }

    public String getApplicationVersionCode() {
        return applicationVersionCode;
    }

    /**
     * Uses instanceof, so a subclass instance can equal this class. Fields are compared in the
     * order package, action type, name. If the packages match and this object's actionType is
     * null, the call throws NullPointerException.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (!(object instanceof IuuInfo)) {
            return false;
        }
        IuuInfo other = (IuuInfo) object;
        if (!getApplicationPackageName().equals(other.getApplicationPackageName())) {
            return false;
        }
        if (!getActionType().equals(other.getActionType())) {
            return false;
        }
        if (!getApplicationName().equals(other.getApplicationName())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the three equals fields with the 17 and 31 multipliers, mapping null to 0. For
        // example, an empty package and name with a null action all hash to 0, giving 17, then
        // 527, then 16337, then 506447.
        int result = 17;
        result = 31 * result + (applicationPackageName == null ? 0 : applicationPackageName.hashCode());
        result = 31 * result + (actionType == null ? 0 : actionType.hashCode());
        result = 31 * result + (applicationName == null ? 0 : applicationName.hashCode());
        return result;
    }

    public void setActionHappenTime(String actionHappenTime) {
        this.actionHappenTime = actionHappenTime;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setApplicationPackageName(String applicationPackageName) {
        this.applicationPackageName = applicationPackageName;
    }

    public void setApplicationVersionCode(String applicationVersionCode) {
        this.applicationVersionCode = applicationVersionCode;
    }

    @Override
    public String toString() {
        return "IUUInfo [applicationPackageName=" + applicationPackageName + ", applicationName=" + applicationName + ", applicationVersionCode="
                + applicationVersionCode + ", actionType=" + actionType + ", actionHappenTime=" + actionHappenTime + "]";
    }

}
