/*
 * Holds the data for a popup bubble that offers a way back to another app, and launches that app.
 * The setters for content, action, package name and source id ignore empty values, and setContent
 * also turns shouldShow on, so canShow and isValid reflect which setters have run. goToThirdParty
 * builds an Intent from action and packageName, and getHeight computes the bubble height lazily
 * and caches it. Only some fields cross a Parcel; the rest, shouldShow included, come back at
 * their defaults, so an unparceled copy reports canShow false.
 */
package org.velreren.context.back;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import io.ScreenUtils;
import io.DensityUtils;

import java.net.URISyntaxException;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

public class BackPopupInfo implements Parcelable
{
    public boolean shouldShow   = false;
    public String  content      = "";                                             //配置气泡的文案
    public String  action       = "";                                             //第三方跳转的action
    public String  sourceId     = "";                                             //第三方跳转的唯一标识（一般为包名）
    public String  title        = "";
    public String  packageName  = "";                                             //可选的包名
    public Drawable icon        = null;
    public Drawable image       = null;
    public String  extraInfo    = "";
    public boolean showClose = true;                                               //是否显示关闭按钮
    public boolean showSlideClose = true;
    public boolean displayAll = false;                                              //全屏下是否显示
    public boolean dismissible = false;
    public int     priority                                           ;

    public String tip = "";
    public String logoUrl = "";                                                      //网络图标地址
    public String midAddress = "";
    public String fsid = "";
    public int mOffsetX = 0;                                                         //浮层的横向偏移

    /**
     * setHeight overwrites this cache directly, so a caller-supplied height is returned from then
     * on; passing -9999 makes getHeight compute it again.
     */
    private int cachedHeight = -9999; // -9999 means not computed yet

    /**
     * 返回退出气泡是否可以显示
     */
    public boolean canShow() {
        // Requires both shouldShow and non-empty content; setContent sets both together, and reset
        // clears both.
        if (shouldShow && !StringUtils.isEmpty(content)) {
            return true;
        } else {
            return false;
        }
    }


    public boolean shouldShow() {
        return canShow();
    }

    public boolean hasAction() {
        return !StringUtils.isEmpty(action);
    }

    /**
     * 重置气泡弹出layer中的数据变量
     */
    public void reset() {
        // Clears only the display and launch fields; sourceId, title, logoUrl, fsid, the close and
        // display flags, priority and the cached height keep their values.
        this.shouldShow = false;
        this.content = "";
        this.action = "";
        this.packageName = "";
        this.icon = null;
        this.image = null;
        this.extraInfo = "";
    }

    /**
     * 气泡内容的高度
     */
    public int getHeight() {
        if (cachedHeight == -9999) {
            // The base height is 85 dp for one specific package name and 73 dp otherwise,
            // converted to px with the status bar height added. The sum is cached, so a later
            // package name change does not alter it.
            int height = DensityUtils.dipToPx(QyContext.getAppContext(), "com.baidu.tieba".equals(packageName) ? 85.0f : 73.0f);
            cachedHeight = height + ScreenUtils.getStatusBarHeight(QyContext.getAppContext());
        }
        return cachedHeight;
    }

    /**
     * 调起第三方
     */
    public boolean goToThirdParty(Context context) {
        boolean canwork = false;
        if (!StringUtils.isEmpty(action)) {

            Intent intent = null;
            try {
                // URI_INTENT_SCHEME lets action carry a full intent: URI, and from API 22 the
                // android-app: scheme is accepted too. A malformed URI throws, and the catch then
                // treats the raw string as the data of a VIEW intent.
                int uriFlags = Intent.URI_INTENT_SCHEME;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    uriFlags |= Intent.URI_ANDROID_APP_SCHEME;
                }
                intent = Intent.parseUri(action, uriFlags);
            } catch (URISyntaxException e) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(action));
            }

            // An explicit target inside this app is dropped, so the action cannot open its
            // internal activities. A selector would bypass the package set below.
            if (intent.getComponent() != null
                    && context.getPackageName().equals(intent.getComponent().getPackageName())) {
                intent.setComponent(null);
            }
            intent.setSelector(null);
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            // setFlags replaces any flags parsed from the URI with NEW_TASK alone, which lets the
            // launch work from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DebugLog.log("TaldeNexLayerManager", "go back third party,action:", action);
            DebugLog.log("TaldeNexLayerManager", "go back third party,packagename:", packageName);

            // Starts the activity only when one resolves the intent; otherwise nothing is launched
            // and false is returned.
            if(intent.resolveActivity(context.getPackageManager()) !=null){
                context.startActivity(intent);
                canwork = true;
                DebugLog.log("TaldeNexLayerManager", "go back third party success");
            } else {
                DebugLog.log("TaldeNexLayerManager", "go back third party failed");
            }
        }
        return canwork;
    }

    /**
     * 是否是合法数据
     */
    public boolean isValid() {
        boolean result = false;
        // && binds tighter than ||, so the data is invalid when action is empty or when sourceId
        // and packageName are both empty; either identifier alone is enough.
        if(StringUtils.isEmpty(sourceId) && StringUtils.isEmpty(packageName) || StringUtils.isEmpty(action)) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    public void setAction(String action) {
        if(!StringUtils.isEmpty(action)) {
            this.action = action;
        }
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setContent(String content) {
        if(!StringUtils.isEmpty(content)) {
            this.content = content;
            this.shouldShow = true;
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setFsid(String fsid) {
        this.fsid = fsid;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public String toString() {
        return "BackPopupInfo = mShouldShow:" + shouldShow +
                "; mAction:" + action +
                "; mContent:" + content +
                "; mSourceId: " + sourceId +
                "; mPackageName: " + packageName +
                "; mShowClose: " + showClose +
                ": mShowSlideClose: " + showSlideClose +
                "; mDisplayAll: " + displayAll;
    }

    public void setHeight(int height) {
        cachedHeight = height;
    }

    public void setPackageName(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            this.packageName = packageName;
            // The package name doubles as the source id only when none was set yet. Calling
            // setSourceId afterwards replaces it, while setting the source id first keeps it.
            if (TextUtils.isEmpty(sourceId)) {
                sourceId = packageName;
            }
        }
    }

    public void setSourceId(String sourceId) {
        if (!TextUtils.isEmpty(sourceId)) {
            this.sourceId = sourceId;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly; each
        // boolean travels as one byte, 1 for true.
        dest.writeString(this.sourceId);
        dest.writeString(this.title);
        dest.writeString(this.packageName);
        dest.writeString(this.action);
        dest.writeString(this.content);
        dest.writeString(this.extraInfo);
        dest.writeByte(this.showClose ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showSlideClose ? (byte) 1 : (byte) 0);
        dest.writeByte(this.displayAll ? (byte) 1 : (byte) 0);
    }

    public BackPopupInfo() {
    }

    BackPopupInfo(Parcel parcel) {
        this.sourceId = parcel.readString();
        this.title = parcel.readString();
        this.packageName = parcel.readString();
        this.action = parcel.readString();
        this.content = parcel.readString();
        this.extraInfo = parcel.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written above.
        this.showClose = parcel.readByte() > 0;
        this.showSlideClose = parcel.readByte() > 0;
        this.displayAll = parcel.readByte() > 0;
    }

    public static final Creator<BackPopupInfo> CREATOR = new Creator<BackPopupInfo>() {
        @Override
        public BackPopupInfo createFromParcel(Parcel source) {
            return new BackPopupInfo(source);
        }

        @Override
        public BackPopupInfo[] newArray(int size) {
            return new BackPopupInfo[size];
        }
    };
}
