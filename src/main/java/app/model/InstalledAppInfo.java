/*
 * Serializable record of one installed app: package name, display name, version code and a
 * new-install marker, all Strings. equals and hashCode depend only on the package name. A HashSet
 * or HashMap of these therefore keeps at most one entry per package, no matter what the name,
 * version or marker say.
 */
package app.model;

import java.io.Serializable;

public class InstalledAppInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String applicationPackageName;
    private String applicationName;
    private String applicationVersionCode;
    private String isNew; // 是否是新安装的软件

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
     * Returns the raw isNew string; nothing here parses it into a boolean.
     */
    public String getNew() {
        return isNew;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    /**
     * Requires exactly the same runtime class, so a subclass instance is never equal to a base
     * instance. This object's package name must be non-null or the comparison throws
     * NullPointerException. A null package on the other object just gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (getClass() == obj.getClass()) {
            InstalledAppInfo another = (InstalledAppInfo) obj;
            if (getApplicationPackageName().equals(another.getApplicationPackageName()))
                return true;
        }
        return false;
    }

    /**
     * Hashes the same single field that equals compares, mapping a null package to 0, so equal
     * objects get equal hashes.
     */
    @Override
    public int hashCode() {
        return applicationPackageName == null ? 0 : applicationPackageName.hashCode();
    }

    public void setApplicationPackageName(String applicationPackageName) {
        this.applicationPackageName = applicationPackageName;
    }

    public void setApplicationVersionCode(String applicationVersionCode) {
        this.applicationVersionCode = applicationVersionCode;
    }

    public void setNew(String isNew) {
        this.isNew = isNew;
    }

    @Override
    public String toString() {
        return "InstalledAppInfo [applicationPackageName=" + applicationPackageName
                + ", applicationName=" + applicationName + ", applicationVersionCode="
                + applicationVersionCode + ", isNew=" + isNew + "]";
    }

}
