/*
 * Holds the settings for one permission request, filled in through the nested Builder and read
 * back through getters. The Builder sets the context, params, callback, permissions, message,
 * title and tag. The other fields keep their initial values: null strings, mode 1 and showDialog
 * true. Callback2 is the hook that receives the outcome as a list of allowed permission names plus
 * a string.
 */
package com.velreren.baselib.privacy.permission;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 *
 * 权限请求
 */
public class PermissionRequest2 {

    private String tag;

    private String[] permissions;

    private String message;

    private String title;

    private String hint;

    private Context context;

    private Callback2 callback;

    private Map<String, String> params;

    /**
     * Starts at 1 and no Builder method changes it, so every built request reports mode 1.
     */
    private int mode = 1;

    private String description;

    private String rationale;

    private String cancelText;

    /**
     * Defaults to true and the Builder never sets it, so isShowDialog() always returns true for
     * built requests.
     */
    private boolean showDialog = true;

    /**
     * Private, so instances can only be created through Builder.
     */
    private PermissionRequest2() {

    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }

    public String getHint() {
        return hint;
    }

    public Context getContext() {
        return context;
    }

    public Callback2 getCallback() {
        return callback;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int getMode() {
        return mode;
    }

    public String getDescription() {
        return description;
    }

    public String getRationale() {
        return rationale;
    }

    public String getCancelText() {
        return cancelText;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public static final class Builder {

        /**
         * The one object this Builder fills in; build() returns this same instance every time, so
         * setter calls made after build() still change the request already handed out.
         */
        private final PermissionRequest2 request;

        public Builder(Context context) {
            request = new PermissionRequest2();
            // The context is fixed here at construction; the Builder has no later setter for it.
            request.context = context;
        }

        public PermissionRequest2 build() {
            return request;
        }

        public Builder setParams(Map<String, String> params) {
            request.params = params;
            return this;
        }

        public Builder setCallback(Callback2 callback) {
            request.callback = callback;
            return this;
        }

        public Builder setPermissions(String[] permissions) {
            // Keeps the caller's array itself, not a copy, so later edits to that array show up
            // through getPermissions().
            request.permissions = permissions;
            return this;
        }

        public Builder setMessage(String message) {
            request.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            request.title = title;
            return this;
        }

        public Builder setTag(String tag) {
            request.tag = tag;
            return this;
        }
    }

    public interface Callback2 {
        /**
         * Receives the permission names that were allowed together with a second string describing
         * the dialog result.
         */
        void onResult(List<String> allowedPermissions, String permissionDialog);
    }
}
