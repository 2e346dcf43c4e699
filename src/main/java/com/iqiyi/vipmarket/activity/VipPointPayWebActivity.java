/*
 * Chooses one of two half-screen fragments from a registry key passed in the intent. onCreate
 * parses the reg_key extra into a RegistryBean. A biz_sub_id of "1004" shows the cashier web
 * fragment, and any other parsed value shows the points-pay fragment. Either fragment gets the raw
 * key as bizdata plus isactivity "1". The fragment shown last is tracked as currentFragment, so
 * onBackPressed can ignore back presses while it is in floating mode, and activity results go only
 * to the points-pay fragment.
 */
package com.iqiyi.vipmarket.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import org.velreren.video.router.annotation.RouterMap;
import org.velreren.video.router.registry.RegistryBean;

import org.velreren.video.router.registry.RegistryJsonUtil;

import peltetro.BaseHalfFragment;
import peltetro.VipMarketFragment;
import peltetro.VipMarketWebFragment;

import app.base.AutoSizeActivity;
import app.lookup.IntentExtras;
import vipmarketres.ResIds;
import vipmarketres.ResLayouts;

@RouterMap(value = "iqiyi://router/interact/viphalfwebcontainer", registry = {"100_1000", "100_1004"})
public class VipPointPayWebActivity extends AutoSizeActivity {

    // Stays null when the extra is missing or the key does not parse; in both cases no fragment is
    // added and only the empty layout shows.
    private RegistryBean registryBean = null;
    private VipMarketFragment pointPayFragment;
    private VipMarketWebFragment cashierFragment;
    // Typed as the common base of both fragments, so onBackPressed can query floating mode
    // whichever fragment is shown.
    private BaseHalfFragment currentFragment;

    // The two show methods differ only in the fragment class; because they use replace, a later
    // call swaps out whatever fragment the container already holds.
    private void showPointPayFragment(String params) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        pointPayFragment = new VipMarketFragment();
        currentFragment = pointPayFragment;
        Bundle bundle = new Bundle();
        bundle.putString("bizdata", params);
        bundle.putString("isactivity", "1");
        pointPayFragment.setArguments(bundle);
        fragmentManager.beginTransaction().replace(ResIds.fragmentContainer, pointPayFragment).commit();
    }

    private void showCashierFragment(String params) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        cashierFragment =new VipMarketWebFragment();
        currentFragment = cashierFragment;
        Bundle bundle = new Bundle();
        bundle.putString("bizdata", params);
        bundle.putString("isactivity", "1");
        cashierFragment.setArguments(bundle);
        fragmentManager.beginTransaction().replace(ResIds.fragmentContainer, cashierFragment).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the points-pay fragment receives results; when the cashier branch was taken, this
        // reference stays null and nothing is passed on.
        if (pointPayFragment != null) {
            pointPayFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        //浮层模式下不走默认返回处理
        if (currentFragment != null && currentFragment.isFloatingMode()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResLayouts.activityVipMarket);
        Intent t = getIntent();
        String regKey = IntentExtras.getSafeStringExtra(t, "reg_key");
        // With no reg_key the activity stays open showing only its layout; it is not finished
        // here.
        if (regKey == null) return;
        registryBean = RegistryJsonUtil.parse(regKey);
        if (registryBean != null) {
            // For example, a biz_sub_id of "1000" or any value other than "1004" falls through to
            // points pay.
            if ("1004".equals(registryBean.biz_sub_id)) {//收银台样式
                showCashierFragment(regKey);
            } else {// 其它按积分来处理
                showPointPayFragment(regKey);
            }
        }
    }
}
