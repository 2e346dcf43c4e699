/*
 * Serves help-page files from a local folder in place of network requests to two fixed hosts. The
 * constructor stores the folder path and then calls the base init. Init calls initAllowedHosts,
 * loadResourceNames and initCustomWebResourceResponse in that order. Both loadResourceNames and
 * getInputStream read the h5help subfolder, so each name indexed here can later be opened by that
 * name.
 */
package org.velreren.basecore.widget.commonwebview.resclient;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 拦截WebView请求，直接加载本地资源
 */
public class HelpResClient extends ResOverrideClient {
    private String filePath;

    public HelpResClient(Context context, String resPath) {
        // This must be set before init, because init calls loadResourceNames, which reads this
        // path.
        filePath = resPath;
        init();
    }

    @Override
    protected void initAllowedHosts() {
        allowedHosts.add("static-help.iqiyi.com");
        allowedHosts.add("cserver.iqiyi.com");
    }

    @Override
    protected void loadResourceNames(){
        try {
            // File.list returns null when the folder is missing or unreadable, which leaves all
            // name sets empty.
            String[] fileNames = new File(filePath + "/h5help").list();
            if(fileNames != null){
                for (int i = 0; i < fileNames.length; i++){
                    String fileName = fileNames[i];
                    HashSet<String> fileSet = null;
                    // Files are indexed by plain name and sorted by extension; for example, app.js
                    // goes into jsFileNames and readme.txt is skipped.
                    if(fileName.endsWith(".js")){
                        fileSet = jsFileNames;
                    }else if(fileName.endsWith(".css")){
                        fileSet = cssFileNames;
                    }else if(fileName.endsWith(".html")){
                        fileSet = htmlFileNames;
                    }else{
                        continue;
                    }
                    fileSet.add(fileName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public InputStream getInputStream(String fileName) throws FileNotFoundException{
        // The name is the last URL path segment that already matched an indexed name, so it points
        // at a file directly in h5help.
        return new FileInputStream(new File(filePath + "/h5help/" + fileName));
    }

    @Override
    public void initCustomWebResourceResponse() {
        resourceResponse.setMimeType("UTF-8");
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Control-Allow-Origin", "*");
        // Headers are attached only on API 21 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            resourceResponse.setResponseHeaders(headers);
        }
    }

}
