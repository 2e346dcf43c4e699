package com.velreren.qyui.resource;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.velreren.qyui.config.UIConfig;
import com.velreren.qyui.log.UILog;

/**
 * Fetches resources and keeps the fetched copies in the app's files ("qyui_res/<id>").
 *
 * @param <T> what the resources are parsed into
 */
public abstract class ResourceRequester<T> {

    private static final String TAG = "ResourceRequester";
    private static final String DIR = "qyui_res";

    /** The content at the request's url, or null when it could not be fetched. */
    public abstract byte[] request(ResourceRequest<T> request);

    public void saveResult(ResourceRequest<T> request, byte[] data) {
        File file = file(request.getId());
        if (file == null || data == null) {
            return;
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            UILog.e(TAG, e);
        }
    }

    /** The saved copy of a resource, or null. */
    public byte[] readSaved(String id) {
        File file = file(id);
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        } catch (IOException e) {
            UILog.e(TAG, e);
            return null;
        }
    }

    private static File file(String id) {
        Context context = UIConfig.getContext();
        if (context == null || id == null) {
            return null;
        }
        return new File(new File(context.getFilesDir(), DIR), id.replace('/', '_').replace(':', '_'));
    }
}
