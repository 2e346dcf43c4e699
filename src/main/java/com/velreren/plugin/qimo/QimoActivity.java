/*
 * Hosts the cast screens as fragments and ties their lifetime to a bound QimoService. onStart
 * binds the service; on connect the activity registers an update receiver and either rebuilds the
 * fragments FragmentStack already tracks or opens the screen chosen by the "targetFragment" extra.
 * onStop unregisters and unbinds, and a service disconnect finishes the activity. FragmentStack
 * mirrors the FragmentManager back stack with named entries so Back can pop one entry or collapse
 * to the bottom one. The report methods send small key/value maps to QimoPingbackManager.
 */
package com.velreren.plugin.qimo;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.LocaleList;
import android.text.TextUtils;
import android.view.WindowManager;

import app.dialog2.ToastHelper;
import device.IdRes;
import device.LayoutRes;
import app.device2.Logger2;
import app.device2.QimoEventSender;
import app.device3.QimoPingbackManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Stack;

public class QimoActivity extends Activity implements FragmentPushVideo.PushVideoListener {

    /**
     * Null until onServiceConnected and again after a disconnect; fragments read it through
     * getQimoService.
     */
    private QimoService qimoService = null;
    private FragmentStack stack;

    /**
     * Guards both registration and removal, because unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    private boolean receiverRegistered = false;

    private BroadcastReceiver qimoUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast that arrives while the service is null is only logged.
            if (qimoService == null) {
                Logger2.error("Qimo.Activity", "Receiver-QimoUpdated # service is NULL");
                return;
            }
            Logger2.info("Qimo.Activity", "Receiver-QimoUpdated # onReceive ...");
        }
    };

    private ServiceConnection qimoConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger2.info("Qimo.Activity", "onQimoServiceConnect #");
            // The cast works only for the in-process LocalBinder that QimoService returns.
            qimoService = ((QimoService.LocalBinder) service).getService();
            // The flag is reset in onStop, so registration happens once for each start-to-stop
            // cycle.
            if (!receiverRegistered) {
                receiverRegistered = true;
                registerReceiver(qimoUpdateReceiver,
                        new IntentFilter("org.velreren.video.QIMO_UPDATED"));
            }
            // Entries left from an earlier connection are rebuilt instead of adding a new screen
            // on top of them.
            if (stack.getCount() > 0) {
                stack.resumeFragments();
                return;
            }

            // Missing extra defaults to 1, the push screen; 2 opens the controller; any other
            // value only shows a toast and leaves the container empty.
            int targetFragment = getIntent().getIntExtra("targetFragment", 1);
            if (targetFragment == 1) {
                showPushHelperFragment();
            } else if (targetFragment == 2) {
                showTVControllerFragment();
            } else {
                String msg = "??? targetFragment=" + targetFragment;
                ToastHelper.showTextToast(QimoActivity.this, msg);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger2.info("Qimo.Activity", "onServiceDisconnected #");
            // Order matters: the service reference is cleared first so the receiver stops using
            // it, then the receiver is dropped before the activity finishes.
            qimoService = null;
            resetLocale();
            unregisterQimoReceiver();
            Logger2.warn("Qimo.Activity", "onServiceDisconnected # finish activity");
            finish();
        }
    };

    private void showFragment(Fragment fragment, String name) {
        Logger2.info("Qimo.Activity", "showFragment # " + name);
        stack.addFragment(fragment, name);
        Logger2.info("Qimo.Activity", "showFragment # count=" + stack.peekTop());
    }

    private void showPushHelperFragment() {
        Logger2.info("Qimo.Activity", "showPushHelperFragment # ");
        showFragment(new FragmentPushVideo(), "push");
    }

    private void showTVControllerFragment() {
        Logger2.info("Qimo.Activity", "showTVControllerFragment # ");
        showFragment(new FragmentQimoDevices(), "controller");
    }

    private void resetLocale() {
        // Puts the system default locale back into the resources' configuration: the first entry
        // of LocaleList.getDefault on API 24 and up, Locale.getDefault before that.
        Configuration config = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(LocaleList.getDefault().get(0));
        } else {
            config.locale = Locale.getDefault();
        }
        // Null display metrics leaves the current metrics unchanged.
        getResources().updateConfiguration(config, null);
    }

    protected void bindQimoService() {
        Context ctx = getApplicationContext();
        Intent intent = new Intent(ctx, QimoService.class);
        // Bound through the application context, which must match the context used for
        // unbindService in onStop; BIND_AUTO_CREATE creates the service if it is not running.
        ctx.bindService(intent, qimoConnection, Context.BIND_AUTO_CREATE);
    }

    public QimoService getQimoService() {
        return qimoService;
    }

    protected void unregisterQimoReceiver() {
        if (receiverRegistered) {
            receiverRegistered = false;
            unregisterReceiver(qimoUpdateReceiver);
        }
    }

    @Override
    public void onBackPressed() {
        // On an empty stack this is a placeholder with an empty name, so the count check below
        // finishes the activity without the event.
        FragmentStack.FragmentEntry top = stack.peekTop();
        Logger2.info("Qimo.Activity", "onBackPressed # top " + top.describe());
        final String name = top.name;
        final int count = stack.getCount();
        // With one screen left, Back closes the activity; the "cast_back" event is sent only when
        // that screen is the push screen.
        if (count <= 1) {
            Logger2.info("Qimo.Activity", "onBackPressed # super.finish");
            if ("push".equals(name)) {
                reportRseatEvent9("cast_back");
            }
            finish();
        } else if ("push".equals(name)
                || "controller".equals(name)) {
            Logger2.info("Qimo.Activity", "onBackPressed # It's push|controller|dongle, " +
                    "pop all fragments - " + count);
            // Collapses to the bottom entry: with a count of 3 the loop runs for i = 3 and 2,
            // popping twice and leaving one screen.
            for (int i = count; i > 1; i--) {
                stack.popFragment(true);
            }
        } else {
            Logger2.info("Qimo.Activity", "onBackPressed # normal, there're " + count + " fragments");
            // Only the entry is dropped here; super.onBackPressed then pops the FragmentManager
            // back stack so both stay in step.
            stack.popFragment(false);
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.info("Qimo.Activity", "onCreate #");
        // After super.onCreate the FragmentManager has restored any saved back stack, which the
        // FragmentStack constructor copies into its entries.
        stack = new FragmentStack(this);
        // The window pans instead of resizing when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(LayoutRes.qimoActivity);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        Logger2.info("Qimo.Activity", "onDestroy #");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger2.info("Qimo.Activity", "onSaveInstanceState #");
        // Arguments are refreshed into the entries before the framework saves the state.
        stack.storeArguments();
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Bound on every start and unbound in onStop, so the two calls stay paired.
        bindQimoService();
        Logger2.info("Qimo.Activity", "onStart #");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger2.info("Qimo.Activity", "onStop #");
        unregisterQimoReceiver();
        getApplicationContext().unbindService(qimoConnection);
    }

    public void reportEvent(String s1, String s2, String s3) {
        // The push source is cleared before each reserved event is sent.
        QimoPingbackManager.setPushSource(null);
        QimoEventSender.sendReserved(s1, s2, s3);
    }

    public void reportPsdetpEvent8(int psdetp) {
        HashMap<String, String> map = new HashMap<>();
        // The int is stored as text, e.g. 3 becomes "3"; the 8 and 7 variants differ only in the
        // delivery type.
        map.put("psdetp", "" + psdetp);
        QimoPingbackManager.deliver(8, map);
    }

    public void reportPsdetpEvent7(int psdetp) {
        HashMap<String, String> map = new HashMap<>();
        map.put("psdetp", "" + psdetp);
        QimoPingbackManager.deliver(7, map);
    }

    public void reportRseatEvent6(String rseat) {
        HashMap<String, String> map = new HashMap<>();
        map.put("rseat", rseat);
        QimoPingbackManager.deliver(6, map);
    }

    public void reportRseatCountEvent6(String rseat, int count) {
        HashMap<String, String> map = new HashMap<>();
        map.put("rseat", rseat);
        // The count is stored as text under "mcnt" next to "rseat".
        map.put("mcnt", "" + count);
        QimoPingbackManager.deliver(6, map);
    }

    public void reportRseatEvent9(String rseat) {
        HashMap<String, String> map = new HashMap<>();
        map.put("rseat", rseat);
        // Type 9 events always carry "t" set to "20" together with the rseat value.
        map.put("t", "20");
        QimoPingbackManager.deliver(9, map);
    }

    /**
     * Keeps its own stack of named entries beside the FragmentManager back stack and holds the
     * activity through a WeakReference; every stack method is synchronized.
     */
    class FragmentStack {

        private WeakReference<Activity> activityRef;
        private Stack<FragmentEntry> entries;

        public FragmentStack(Activity activity) {
            activityRef = new WeakReference<>(activity);
            entries = new Stack<>();

            // Copies the back stack bottom to top; it relies on each back stack name also being
            // the tag of a live fragment, which addFragment ensures by using one string for both.
            FragmentManager fm = activityRef.get().getFragmentManager();
            int count = fm.getBackStackEntryCount();
            for (int i = 0; i < count; i++) {
                String name = fm.getBackStackEntryAt(i).getName();
                Fragment fragment = fm.findFragmentByTag(name);
                Bundle arguments = fragment.getArguments();
                entries.push(new FragmentEntry(fragment, name, arguments));
            }
        }

        /**
         * Clears the FragmentManager back stack, then recreates each entry by name through the
         * show methods, which push fresh entries; names other than "push" and "controller" are
         * dropped. For entries [push, controller] the result is a new push screen with a new
         * controller on top.
         */
        private synchronized void resumeFragments() {
            try {
                Logger2.info("Qimo.FragmentStack", "resumeFragmentStack # pop");
                FragmentManager fm = activityRef.get().getFragmentManager();
                int count = fm.getBackStackEntryCount();
                while (count > 0) {
                    // Each call only queues one pop; the transactions the show methods commit
                    // below are queued after these pops.
                    fm.popBackStack();
                    count--;
                }

                Logger2.info("Qimo.FragmentStack", "resumeFragmentStack # resume");
                Stack<FragmentEntry> tmp = new Stack<>();
                // Iterating a Stack goes bottom to top, so the copy and the rebuild keep the
                // original order.
                for (FragmentEntry frag : entries) {
                    tmp.push(frag);
                }
                entries.clear();
                int index = 1;
                int total = tmp.size();
                for (FragmentEntry frag : tmp) {
                    Logger2.info("Qimo.FragmentStack", "resumeFragmentStack # " + index
                            + "/" + total
                            + ": " + frag.describe());

                    // Recreate the fragment from its tag; this pushes a fresh entry
                    String name = frag.name;
                    if (name.equals("push")) {
                        showPushHelperFragment();
                    } else if (name.equals("controller")) {
                        showTVControllerFragment();
                    }
                    index++;
                }
            } catch (Exception e) {
                // While logging is enabled the exception is rethrown; otherwise it is only
                // printed.
                if (Logger2.isEnabled()) {
                    throw e;
                } else {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Refreshes each entry's arguments from its fragment so they match the fragment at save
         * time.
         */
        private synchronized void storeArguments() {
            int index = 1;
            int total = entries.size();
            for (FragmentEntry entry : entries) {
                Logger2.info("Qimo.FragmentStack", "storeFragmentStack # " + index
                        + "/" + total
                        + ": " + entry.describe());
                Fragment fragment = entry.fragment;
                entry.arguments = fragment.getArguments();
                index++;
            }
        }

        /**
         * Replaces the container's fragment and records the change on the back stack under the
         * same name that serves as the tag.
         */
        public synchronized void addFragment(Fragment fragment, String name) {
            try {
                Logger2.info("Qimo.FragmentStack", "addFragment # fragment=" + fragment
                        + ", tag=" + name);
                FragmentManager fm = activityRef.get().getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(IdRes.fragmentContainer, fragment, name);
                ft.addToBackStack(name);
                // Allowing state loss lets this run from the service callback even after the state
                // has been saved, without an IllegalStateException.
                ft.commitAllowingStateLoss();
                Bundle arguments = fragment.getArguments();
                entries.push(new FragmentEntry(fragment, name, arguments));
                // The commit is asynchronous, so this count may not yet include the transaction
                // just committed.
                int count = fm.getBackStackEntryCount();
                Logger2.info("Qimo.FragmentStack", "addFragment # count=" + count
                        + "/" + entries.size());
            } catch (Exception e) {
                if (Logger2.isEnabled()) {
                    throw e;
                } else {
                    e.printStackTrace();
                }
            }
        }

        /**
         * With withStack false only the entry is removed, and the caller must pop the
         * FragmentManager itself, as the normal Back path does through super.onBackPressed.
         */
        public synchronized void popFragment(boolean withStack) {
            try {
                if (!entries.isEmpty()) {
                    FragmentEntry entry = entries.pop();
                    Logger2.info("Qimo.FragmentStack", "pop # " + entry.describe());
                    if (withStack) {
                        Logger2.info("Qimo.FragmentStack", "pop # sync with stack, " + entry.describe());
                        activityRef.get().getFragmentManager().popBackStack();
                    }
                } else {
                    Logger2.info("Qimo.FragmentStack", "pop # EMPTY !");
                }
            } catch (Exception e) {
                if (Logger2.isEnabled()) {
                    throw e;
                } else {
                    e.printStackTrace();
                }
            }
        }

        public synchronized FragmentEntry peekTop() {
            if (entries.empty()) {
                // A placeholder with an empty name lets callers read name and describe without a
                // null check.
                return new FragmentEntry(null, "", null);
            } else {
                return entries.peek();
            }
        }

        public synchronized int getCount() {
            return entries.size();
        }

        public class FragmentEntry {

            public Fragment fragment;
            public String name;
            public Bundle arguments;

            public FragmentEntry(Fragment fragment, String name, Bundle arguments) {
                this.fragment = fragment;
                this.name = name;
                this.arguments = arguments;
            }

            public String describe() {
                return "[" + name + ", " + arguments + "]";
            }

            @Override
            public boolean equals(Object o) {
                // Entries are equal when their names match; an entry whose name is null or empty
                // equals nothing.
                if (o instanceof FragmentEntry) {
                    FragmentEntry entry = (FragmentEntry) o;
                    if (TextUtils.isEmpty(name)) {
                        return false;
                    } else {
                        return name.equals(entry.name);
                    }
                }
                return false;
            }

            @Override
            public int hashCode() {
                // Hashes the name alone, so entries with equal names share a hash code, as equals
                // needs.
                return name == null ? 0 : name.hashCode();
            }

            @Override
            public String toString() {
                return "[frag=" + fragment + ", name=" + name + ", bundle=" + arguments + "]";
            }
        }
    }
}
