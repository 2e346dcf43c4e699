/*
 * Hosts fragments in one activity by replacing the content of a container view, with an optional
 * back-stack entry and enter/exit animations. If the normal commit throws IllegalStateException,
 * it retries with a commit that allows state loss and ignores any further exception. Saved
 * fragment state is dropped on create, so a recreated activity starts with no fragments. Page
 * tracking runs under "CommonPage": the page is registered on resume and cleared on pause. The
 * voice-page overrides return fixed or empty data.
 */
package app.speaker.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import org.velreren.speaker.activity.VoiceBaseActivity;

import app.resourceids.AttrIds;
import app.resourceids.ViewIds;
import app.voice.CurrentPageData;
import app.stats2.PingbackCollector;

public class FragmentHostActivity extends VoiceBaseActivity {
    private boolean destroyed = false;

    /**
     * Fallback path: the same replace in the default container with no animation, committed
     * allowing state loss; any exception is swallowed, so the fragment may simply not appear.
     */
    private void addFragmentSafely(Fragment fragment, boolean addToBackStack) {
        if (fragment != null) {
            try {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // The tag is the class's toString, for example "class com.example.MyFragment", and
                // the same string names the back-stack entry.
                transaction.replace(ViewIds.container, fragment, fragment.getClass().toString());
                if (addToBackStack) {
                    transaction.addToBackStack(fragment.getClass().toString());
                }
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Adds to the default container with no animation.
     */
    public void addFragment(Fragment fragment, boolean addToBackStack) {
        showFragment(fragment, addToBackStack, false);
    }

    public void showFragment(Fragment fragment, boolean addToBackStack, boolean animated) {
        showFragmentInContainer(fragment, addToBackStack, animated, ViewIds.container);
    }

    /**
     * A null fragment is ignored.
     */
    public void showFragmentInContainer(Fragment fragment, boolean addToBackStack, boolean animated, int containerId) {
        if (fragment != null) {
            try {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (animated) {
                    transaction.setCustomAnimations(AttrIds.enter, AttrIds.exit, AttrIds.popEnter, AttrIds.popExit);
                }
                transaction.replace(containerId, fragment, fragment.getClass().toString());
                if (addToBackStack) {
                    transaction.addToBackStack(fragment.getClass().toString());
                }
                transaction.commit();
            } catch (IllegalStateException e) {
                addFragmentSafely(fragment, addToBackStack);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public String[] getAleartData(String name) {
        return new String[0];
    }

    @Override
    public ArrayList<CurrentPageData> getCurrentData() {
        return null;
    }

    @Override
    public String getVoicePageTag() {
        return "PayPage";
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Drop saved fragment state so old fragments are not restored
        if (bundle != null) {
            bundle.putParcelable("android:support:fragments", null);
        }
        // The key is nulled before super.onCreate, which is where saved fragments would be
        // restored.
        super.onCreate(bundle);
    }

    @Override
    protected void onDestroy() {
        this.destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PingbackCollector.clearPage("CommonPage");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page id is set and app commands are collected before the page is registered; onPause
        // clears the same page name.
        PingbackCollector.setPageId("CommonPage");
        collectAppCmds();
        PingbackCollector.registerPage("CommonPage");
    }
}
