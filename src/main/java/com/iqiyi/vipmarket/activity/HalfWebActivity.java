/*
 * Hosts one web fragment in its layout and feeds it from the launch intent. onCreate sets the
 * layout and then calls showWebFragment, which finishes the activity when the web_url extra fails
 * the emptiness check. Otherwise it copies the url, the title and an optional parcelable
 * configuration into the fragment's arguments before placing the fragment in the container. Later
 * activity results are passed on to that fragment.
 */
package com.iqiyi.vipmarket.activity;

import peltetro.HalfWebFragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.FragmentManager;

import app.base.AutoSizeActivity;
import org.velreren.speaker.util.StringUtils2;
import org.velreren.video.router.annotation.RouterMap;
import vipmarketres.ResIds;
import vipmarketres.ResLayouts;

@RouterMap("iqiyi://router/interact/halfwebcontainer")
public class HalfWebActivity extends AutoSizeActivity {

    private HalfWebFragment webFragment;

    private void showWebFragment() {
        String webUrl = getIntent().getStringExtra("web_url");
        String title = getIntent().getStringExtra("title");
        // When this check fails the activity closes and no fragment is created, so webFragment
        // stays null.
        if (StringUtils2.isEmptyString(webUrl)) {
            finish();
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        webFragment = new HalfWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("web_url", webUrl);
        bundle.putString("title", title);
        // The configuration is put only when the intent carries one, so the fragment then finds no
        // such key instead of a null value.
        Parcelable configuration = getIntent().getParcelableExtra("web_configuration");
        if (configuration != null) {
            bundle.putParcelable("web_configuration", configuration);
        }
        webFragment.setArguments(bundle);
        fragmentManager.beginTransaction().replace(ResIds.fragmentContainer, webFragment).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive when showWebFragment created no fragment are not passed on.
        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before showWebFragment, because the transaction places the
        // fragment into a container view that belongs to this layout.
        setContentView(ResLayouts.activityHalfWeb);
        showWebFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
