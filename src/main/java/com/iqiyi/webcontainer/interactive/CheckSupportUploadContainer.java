/*
 * Exposed to page JavaScript, it keeps a one-shot upload-support flag and forwards file chooser
 * requests to the chrome client. The flag starts at 0 and only the first value set on it takes
 * effect. openCustomFileChooser sets it to -1 before checking, so isSupport reports true only if 1
 * was set earlier, and in that case no chooser is opened.
 */
package com.iqiyi.webcontainer.interactive;

import android.webkit.JavascriptInterface;

public class CheckSupportUploadContainer
{

    private int   isSupportUpdate =0;
    private final Object             lock        = new Object();
    private CommonWebChromeClient customWebChromeClient =null;
    public CheckSupportUploadContainer(CommonWebChromeClient customWebChromeClient){
        this.customWebChromeClient = customWebChromeClient;
    }

    public  int getIsSupportUpload(){
        return isSupportUpdate;
    }

    @JavascriptInterface
    public boolean isSupport(){
        if(getIsSupportUpload() ==1){
            return true;
        }
        return false;
    }


    @JavascriptInterface
    public  void openCustomFileChooser(){
        openCustomFileChooser("image/*",null);
    }

    @JavascriptInterface
    public  void openCustomFileChooser(String acceptType, String capture){
        setIsSupportUpload(-1);
        if(isSupport()){
            return ;
        }
        if(customWebChromeClient!=null){
            customWebChromeClient.openCustomFileChooser(acceptType,capture);
        }


    }

    /**
     * The lock makes sure only one writer moves the flag off 0; any value set after that is
     * ignored.
     */
    public void setIsSupportUpload(int isSupportUpdate) {
        synchronized (lock) {
            if (getIsSupportUpload() == 0) {
                this.isSupportUpdate = isSupportUpdate;
            }
        }
    }

}
