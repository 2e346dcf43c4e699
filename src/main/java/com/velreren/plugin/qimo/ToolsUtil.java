/*
 * Helpers for the Qimo plugin: Java-serialise an object to a Base64 string and back, read the
 * plugin's version name, and show a one-button message dialog. The two conversion methods are
 * inverses. Object2String uses Java serialisation followed by Base64.DEFAULT, and String2Object
 * decodes Base64 and then deserialises. Each returns null when its stream work fails.
 */
package com.velreren.plugin.qimo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import com.velreren.video.speaker.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.velreren.pluginlibrary.utils.ContextUtils;

public class ToolsUtil {

    /**
     * The object must be Serializable. Otherwise writeObject throws NotSerializableException, an
     * IOException, and the method returns null. Base64.DEFAULT inserts line breaks into long
     * output, and String2Object's DEFAULT decoding accepts them.
     */
    public static String Object2String(Object object) {
        String base64Str;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            byte[] bytes = baos.toByteArray();
            // 将字节序列转换为base64字符串进行传输
            base64Str = new String(Base64.encode(bytes, Base64.DEFAULT));
            oos.close();
            return base64Str;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * base64 must be non-null, valid Base64. Decoding runs outside the try, so bad input throws
     * instead of returning null. Read failures inside the try return null.
     */
    public static Object String2Object(String base64) {
        Object object;
        // 先将base64字符串转换为字节序列
        byte[] bytes = Base64.decode(base64.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        try {
            ObjectInputStream ois = new ObjectInputStream(bais);
            // The result is the deserialised object graph and must be cast by the caller. A
            // ClassNotFoundException falls into the catch and returns null.
            object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns "" when the plugin's package info cannot be found. If it is found, the result is its
     * versionName as is, which is not checked for null.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        PackageInfo pi = ContextUtils.getPluginPackageInfo(context);
        if (pi != null) {
            versionName = pi.versionName;
        }
        return versionName;
    }

    /**
     * The id is passed to setText, so it must be a string resource id; it becomes the dialog's
     * message text.
     */
    public static void showDialog(Context context, int id) {
        final AlertDialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        dialog = builder.create();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.qimo_public_dialog, null);
        TextView mTV = (TextView) view.findViewById(R.id.qimo_dialog_text);
        mTV.setText(id);
        TextView mBt = (TextView) view.findViewById(R.id.enter);
        // The dialog is captured as a final local, so the enter button can only dismiss this
        // dialog instance.
        mBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

        // Window changes run after show(), so the wrap-content size and the custom layout apply to
        // the window the dialog has already set up.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(view);
        // Clearing this flag lets the dialog's window interact with the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
}
