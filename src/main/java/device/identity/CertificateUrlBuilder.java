/*
 * Builds the certificate init request URL and supplies the crc parameter it carries. getCertCrc
 * caches the MD5 of the certificate text in a static field. loadCertificate takes that text from a
 * stored Base64 copy or, on first use, from a bundled asset read by readCertAsset. buildInitUrl
 * returns an empty string when the context is null.
 */
package device.identity;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.velreren.basecore.utils.ExceptionUtils;

import app.crypto.Md5Util;
import device.DeviceInfo;
import device.DeviceUtil2;
import beltera.util.AppVersionUtil;
import beltera.util.Base64Util;
import beltera.SystemInfo;

public class CertificateUrlBuilder {

    /**
     * Only loadCertificate fills this, and only when it finds certificate text; otherwise it stays
     * null and getCertCrc returns null.
     */
    private static String certCrc;

    public static String buildInitUrl(Context context){
        if(context == null){
            return "";
        }

        String initUrl = "";

        boolean isQiyi = AppVersionUtil.isMainVideoApp (context);

        // The host depends on whether AppVersionUtil reports the main video app; the path and
        // query are the same for both.
        if (isQiyi) {
            initUrl =  "https://iface2.iqiyi.com/control/3.0/init/certificate?";
        }else{
            initUrl = "https://mpaas.iqiyi.com/control/3.0/init/certificate?";
        }

        StringBuilder builder = new StringBuilder(initUrl);
        // Only the device model is URI-encoded; the other values are appended as returned.
        builder.append ("app_v").append ("=").append (AppVersionUtil.getVersionName (context)).append ("&")
                .append ("dev_os").append ("=").append (Build.VERSION.RELEASE).append ("&")
                .append ("dev_ua").append ("=").append (Uri.encode (SystemInfo.getDeviceModel ())).append ("&")
                .append ("app_k").append ("=").append (DeviceInfo.getAppKey ()).append ("&")
                .append ("sdk_v").append ("=").append ("4.0.5").append("&")
                .append ("pkg").append("=").append( context.getPackageName()).append ("&")
                .append( "crc").append("=").append(getCertCrc( context )).append ("&")
                .append( "qyid").append("=").append(DeviceInfo.getQyId( context ))
        ;
        return builder.toString();
    }

    //Crc for cert.pem content, not cert bin.
    public static String getCertCrc(Context context){
        // After one successful load, the cached value is returned without touching storage or
        // assets again; an empty value retries the load on every call.
        if(!TextUtils.isEmpty(certCrc)){
            return certCrc;
        }
        loadCertificate( context );
        return certCrc;
    }

    /**
     * Reads the stored Base64 copy through DeviceUtil2.getCertContent. On first use it fills that copy
     * from the bundled asset. The crc is taken from the decoded text, not from the Base64 form.
     */
    public static String loadCertificate( Context context) {
        String certStrBase64 = devicedata.DeviceUtil2.getCertContent( context );
        String certStr = "";

        //nothing stored yet: read the bundled asset and store it
        if(TextUtils.isEmpty( certStrBase64 )){
            certStr = readCertAsset(context);
            if(!TextUtils.isEmpty( certStr )){
                certStrBase64 = Base64Util.base64Encode( certStr );
                if(!TextUtils.isEmpty( certStrBase64 ))
                    devicedata.DeviceUtil2.saveCertContent(context, certStrBase64 );
            }
        }

        // On first use certStr already holds the asset text, so decoding runs only when the text
        // came from storage.
        if(TextUtils.isEmpty( certStr ) && !TextUtils.isEmpty( certStrBase64 )){
            certStr = Base64Util.base64Decode(certStrBase64);
        }

        if(!TextUtils.isEmpty(certStr)){
            certCrc = Md5Util.md5( certStr );
        }
        return certStr;
    }

    public static String readCertAsset(Context context) {
        String certAssetPath = "";
        try {
            certAssetPath = context.getPackageName() + ".cert.pem";
            InputStream is = context.getAssets().open(certAssetPath);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;

            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null){
                // Every line, the last one included, ends with a newline, and the MD5 is taken
                // over this exact text.
                builder.append(line).append('\n');
            }
            return builder.toString();
        } catch (Throwable e) {
            ExceptionUtils.printStackTrace(e);
        }
        return "";
    }
}
