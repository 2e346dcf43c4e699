/*
 * Serves help-page scripts and stylesheets from a local h5help folder under a given base path. The
 * constructor stores the path and then runs the base class init, which collects the allowed hosts,
 * scans the folder's file names and prepares a template response with a wildcard CORS header. The
 * Context argument is not kept.
 */
package com.iqiyi.webcontainer.commonwebview.resclient;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;

public class CommonHelpCommonResClient extends CommonResOverrideClient {

    private String filePath;

    public CommonHelpCommonResClient(Context context, String filePath) {
        // filePath must be assigned before init(), because loadLocalFileNames reads it during
        // init.
        this.filePath = filePath;
        init();
    }

    @Override
    protected void initAllowedHosts() {
        allowedHosts.add("static-help.videoapp.example");
        allowedHosts.add("cserver.videoapp.example");
    }

    @Override
    protected void loadLocalFileNames() {
        try {
            // list() gives null when the folder is missing or unreadable; the name sets then stay
            // empty and no request is served locally.
            String[] fileNames = new File(filePath + "/h5help").list();
            if (fileNames != null) {
                for (int i = 0; i < fileNames.length; i++) {
                    String name = fileNames[i];
                    // Only .js, .css and .html names are kept, and files with any other extension
                    // are ignored.
                    if (name.endsWith(".js")) {
                        jsFileNames.add(name);
                    } else if (name.endsWith(".css")) {
                        cssFileNames.add(name);
                    } else if (name.endsWith(".html")) {
                        htmlFileNames.add(name);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public InputStream getInputStream(String name) throws FileNotFoundException {
        // name is the request's last path segment, already matched against the scanned names, so
        // it points directly inside h5help.
        return new FileInputStream(new File(filePath + "/h5help/" + name));
    }

    @Override
    public void initCustomWebResourceResponse() {
        resourceResponse.setMimeType("UTF-8");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Access-Control-Allow-Origin", "*");
        // setResponseHeaders exists only from Lollipop on, so older devices get the template
        // without the CORS header.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            resourceResponse.setResponseHeaders(hashMap);
        }
    }
}
