/*
 * Contract for download-related settings and hooks. It covers stored preference reads and writes,
 * red-dot flags, download paths, permission checks and forwarding business trace data, with
 * DownloadSettingsImpl as the implementation.
 */
package cable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface DownloadSettings {
    void setBatteryInfo(String batteryInformationWithDate);

    Boolean allowDownloadInMobile();

    Map<String, String> getConfigMap();

    void clearData();

    void collectBizTrace(HashMap hashMap);

    String getSkipOpeningEnding();

    Boolean isCheckQsv();

    Boolean checkStoragePermission(String storagePermission);

    String getNewUserTypeFromSP();

    String getPPSNetIP();

    String getVideoDownloadPath(String folderName);

    void setEnterDownloadToast(boolean required);

    void setMyMainReddotSp(boolean isShow);

    void setMyTabReddotList(boolean isShow);

    void setVipTipTime(long timerWhenClick);

    void updateReddotSp(boolean isShow);

    void collectBizTrace(List bizList);
}
