/*
 * Starts QimoActivity whenever it becomes visible, so each return to the foreground launches it
 * again; its ServiceConnection only logs connect and disconnect events.
 */
package com.velreren.plugin.qimo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import app.device2.Logger2;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs from onStart rather than onCreate, so it fires on every start and not just the
        // first creation.
        startActivity(new Intent(this, QimoActivity.class));
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger2.logObject("plugin_qimo", "QIMO onServiceConnected # " +
                service.getClass().getSimpleName());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger2.logObject("plugin_qimo", "QIMO onServiceDisconnected #");
        }
    };
}
