/*
 * Sends a QoS pingback for one download status. sendPingback drops null objects and biz types that
 * BizTypeManager.isValidBizType rejects. buildParams then copies the object's fields into a string
 * map: it adds a JSON array of IP records for extended biz types, and for statuses 3 and 6 it adds
 * error fields that replace the default "errinfo". The map is sent through PingbackBuilder with
 * type "11", name "univdl" and a delay of 30000.
 */
package download.report;

import com.velreren.baselib.utils.StringUtils2;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.download.exbean.IpRecord;

import k20.AppDirectory;
import k20.StorageCard;

import pingback.PingbackBuilder;

import org.velreren.android.corejar.debug.DebugLog;

public class FileDownloadQosPingback {

    private static String buildLoginInfo(FileDownloadObject fileDownloadObject) {
        // Every early exit returns "", while an exception during the loop returns the records
        // built so far, which may be "[]".
        JSONArray ipArray = new JSONArray();
        try {
            if (null == fileDownloadObject) {
                return "";
            }
            if (!BizTypeManager.isExtendedBizType(fileDownloadObject.getBizType())
                    || null == fileDownloadObject.getIpRecords()) {
                return "";
            }

            // The loop runs over a copy, so later changes to the object's list do not affect it.
            List<IpRecord> records = new ArrayList<>(fileDownloadObject.getIpRecords());
            if (records.isEmpty()) {
                return "";
            }
            try {
                int index = 0;
                for (IpRecord record : records) {
                    // The index counts null entries too. The first two list positions keep their
                    // full URL, and from the third on only the host is sent; with three records,
                    // the third's URL becomes just its host.
                    index++;
                    if (null == record) {
                        continue;
                    }
                    JSONObject ipOb = new JSONObject();
                    ipOb.put("order", record.getOrder());
                    //从第3条起url隐去path
                    String url = index > 2 ? StringUtils2.getHost(record.getUrl()) : record.getUrl();
                    ipOb.put("ip", record.getIp());
                    ipOb.put("time", record.getTime());
                    ipOb.put("url", url);
                    ipArray.put(ipOb);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ConcurrentModificationException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ipArray.toString();
    }

    private static String getErrorInfo(FileDownloadObject fileDownloadObject) {
        if (fileDownloadObject != null) {
            // For error code "10000" the info is replaced by each storage card's available size,
            // e.g. "AvailableSize:123#AvailableSize:456#", or by a note when the list is null.
            if ("10000".equals(fileDownloadObject.getErrCode())) {
                StringBuilder stringBuilder = new StringBuilder();
                try {
                    if (AppDirectory.storageList != null) {
                        // Iterates a copy of the shared storage list rather than the list itself.
                        List<StorageCard> list = new ArrayList(AppDirectory.storageList);
                        Iterator iterator = list.iterator();

                        while (iterator.hasNext()) {
                            StorageCard storageCard = (StorageCard) iterator.next();
                            stringBuilder.append("AvailableSize:" + storageCard.getAvailableSize() + "#");
                        }
                    } else {
                        stringBuilder.append("sdcard items is null");
                    }

                    return stringBuilder.toString();
                } catch (Exception e) {
                    // Any failure while listing cards sends the exception message as the error
                    // info.
                    return e.getMessage();
                }
            } else {
                return fileDownloadObject.getErrInfo();
            }
        } else {
            return "";
        }
    }

    private static HashMap<String, String> buildParams(int downloadStatus, FileDownloadObject fileDownloadObject) {
        HashMap<String, String> params = new HashMap<>();
        int bizType = fileDownloadObject.getDownloadConfig().bizType;
        params.put("fid", fileDownloadObject.getId());
        params.put("fname", fileDownloadObject.getFileName());
        params.put("fsz", String.valueOf(fileDownloadObject.getFileSzie()));
        params.put("biz", String.valueOf(bizType));
        params.put("dlt", String.valueOf(fileDownloadObject.getDownWay()));
        params.put("stat", String.valueOf(downloadStatus));
        params.put("loginfo", buildLoginInfo(fileDownloadObject));
        params.put("rdnum", String.valueOf(fileDownloadObject.getRedirectNum()));
        params.put("rdtm", String.valueOf(fileDownloadObject.getRedirectTime()));
        params.put("ismn", fileDownloadObject.isMultiNetwork() ? "1" : "0");
        params.put("avgsp", String.valueOf(fileDownloadObject.getAvgSpeed()));
        params.put("ishd", fileDownloadObject.isHd() ? "1" : "0");
        params.put("rctp", String.valueOf(fileDownloadObject.getRctp()));
        params.put("patch", fileDownloadObject.isPatch() ? "1" : "0");
        // "errinfo" starts as the download URL and stays that way unless the status switch below
        // overwrites it.
        params.put("errinfo", fileDownloadObject.getDownloadUrl());
        params.put("sdkv", "1.0");
        params.put("p1", "2_22_222");
        if (QyContext.getAppContext() != null) {
            params.put("pkg", QyContext.getAppContext().getPackageName());
            DebugLog.log("FileDownloadQosPingback", new Object[]{"sdkv:", "1.0", " pkg:", QyContext.getAppContext().getPackageName()});
        }
        // Status 3 adds the error code, getErrorInfo's text, and the download URL's host as
        // "rdip"; status 6 adds the error code and raw error info; other statuses add nothing.
        switch (downloadStatus) {
            case 3:
                String errorInfo = getErrorInfo(fileDownloadObject);
                params.put("ec", fileDownloadObject.errorCode);
                params.put("errinfo", errorInfo);
                // "rdip" holds the host part, which is an IP only when the URL itself uses one.
                params.put("rdip", StringUtils2.getHost(fileDownloadObject.getDownloadUrl()));
                break;
            case 6:
                params.put("ec", fileDownloadObject.errorCode);
                params.put("errinfo", fileDownloadObject.getErrInfo());
                break;
            default:
        }
        DebugLog.log("FileDownloadQosPingback", params.toString());
        return params;
    }

    public static void sendPingback(int downloadStatus, FileDownloadObject fileDownloadObject) {
        if (fileDownloadObject == null) {
            return;
        }
        //屏蔽无效bizType
        if (!BizTypeManager.isValidBizType(fileDownloadObject.getDownloadConfig().bizType)) {
            return;
        }
        HashMap<String, String> params = buildParams(downloadStatus, fileDownloadObject);

        if (params != null) {
            PingbackBuilder.create().setType("11").setName("univdl").addParams(params).setDelayTime(30000L).send();
        }
    }
}
