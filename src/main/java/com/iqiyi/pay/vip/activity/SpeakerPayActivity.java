/*
 * Hosts the payment screen opened by a router link, picks one of three checkout fragments from the
 * payment URI and shows it. onCreate builds that URI from the registry JSON in the "reg_key" extra
 * when it parses, and otherwise uses the intent's data; showPayFragment reads "vipType" to choose
 * the fragment. onNewIntent repeats the choice from the new intent's data only. The back key is
 * routed through onBackPressed so that a VipPayFragment can handle it. The start, stop, resume and
 * pause callbacks report pingback events for the "CommonPage" page.
 */
package com.iqiyi.pay.vip.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import branoren.BranoRenTips;
import app.speaker.fragment.FragmentHostActivity;
import app.lookup.IntentExtras;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.speaker.VoiceActivityObserver;
import org.velreren.speaker.util.BuildConfigUtils;
import org.velreren.speaker.util.BuyInfoHolder;
import org.velreren.video.router.annotation.RouterMap;
import org.velreren.video.router.registry.RegistryBean;
import app.zalrivel.LoginPayFragment;
import app.zalrivel.VipPayFragment;
import app.zalrivel.VodCheckoutFragment;
import app.stats2.PingbackCollector;
import org.velreren.video.router.registry.RegistryJsonUtil;
import app.resourceids.LayoutIds;
import app.session.LoginState;
import player.module.SpeakerLog;
import app.dialog2.ToastHelper;
import ui.helper.PBUIHelper;

/**
 * 音箱支付页面
 */
@RouterMap(registry = "101_1", value = "iqiyi://router/interact/qypay")
public class SpeakerPayActivity extends FragmentHostActivity {

    /**
     * The fragment most recently added by showPayFragment; onBackPressed checks its type to decide
     * who handles back.
     */
    private Fragment currentFragment;
    /**
     * Set as a side effect of hasRegistryBean, so it is only meaningful after that call returns
     * true.
     */
    private RegistryBean registryBean = null;
    private Uri payUri = null;

    /**
     * Returns null rather than throwing if reading the data fails; for example a null intent
     * raises an exception that is caught and logged, and showPayFragment then finishes on the null
     * URI.
     */
    private Uri getUriFromIntent(Intent intent) {
        Uri uri = null;
        try {
            uri = intent.getData();
        } catch (Exception e) {
            SpeakerLog.errorArgs(e.toString());
        }
        return uri;
    }

    /**
     * Parses the "reg_key" string extra on each call and overwrites registryBean with the result,
     * so onCreate can read biz_params right after a true return.
     */
    private boolean hasRegistryBean() {
        String regKey = IntentExtras.getSafeStringExtra(getIntent(), "reg_key");
        registryBean = RegistryJsonUtil.parse(regKey);
        return registryBean != null;
    }

    /**
     * A null URI closes the screen without adding anything. "vipType" "3" needs a stored BuyInfo
     * and uses LoginPayFragment, "4" uses VodCheckoutFragment, and any other value, including a
     * missing one, falls to VipPayFragment with the whole URI as an argument.
     */
    private void showPayFragment(Uri payUri) {
        if (payUri == null) {
            finish();
            return;
        }
        String courseID, chargeType;
        // "aid" is read once and used as the product id for type 3 and as "qipuId" for type 4.
        courseID = payUri.getQueryParameter("aid");
        chargeType = payUri.getQueryParameter("vipType");
        if ("3".equals(chargeType)) {
            //单次付费，使用LoginPayFragment，需要BuyInfo
            if (BuyInfoHolder.getBuyInfo() == null) {
                ToastHelper.showCustomToast(getBaseContext(), "参数错误了，请重新进入", 0);
                finish();
                return;
            }
            currentFragment = new LoginPayFragment();
            ((LoginPayFragment) currentFragment).setProductId(courseID);
            String channelId = payUri.getQueryParameter("pid");
            ((LoginPayFragment) currentFragment).setChannelId(channelId);
        } else if ("4".equals(chargeType)) {
            //使用VodCheckoutFragment
            currentFragment = new VodCheckoutFragment();
            // VodCheckoutFragment gets only two values from the URI, "aid" as "qipuId" and "fc",
            // not the URI itself.
            Bundle bundle = new Bundle();
            bundle.putString("qipuId", courseID);
            bundle.putString("fc", payUri.getQueryParameter("fc"));
            currentFragment.setArguments(bundle);
        } else {
            //默认使用VipPayFragment
            Bundle arg = new Bundle();
            currentFragment = new VipPayFragment();
            arg.putParcelable("payUri", payUri);
            currentFragment.setArguments(arg);
        }
        addFragment(currentFragment, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK closes the screen; other codes and cancelled results
        // leave it open.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // A VipPayFragment handles back itself and the activity is not finished here; every
            // other fragment, or none, finishes the screen.
            if (currentFragment instanceof VipPayFragment) {
                ((VipPayFragment) currentFragment).handleBack();
            } else {
                finish();
                super.onBackPressed();
            }
        } catch (Exception e) {
            // Any exception during back handling is printed and swallowed, so a failing back press
            // leaves the screen open.
            ExceptionUtils.printStackTrace(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.speakerPayLayout);
        PBUIHelper.hideSoftkeyboard(this);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        Uri uri;
        // Registry launches get a payment-order URI whose query is biz_params plus needBackToHome;
        // for example biz_params "a=1&b=2" with no extras gives the query
        // "a=1&b=2&needBackToHome=false".
        if (hasRegistryBean()) {
            StringBuilder sb = new StringBuilder("iqiyi://mobile/payment/order?");
            sb.append(registryBean.biz_params);
            boolean needBackToHome = false;
            if (intent.getExtras() != null) {
                needBackToHome = intent.getExtras().getBoolean("needBackToHome", false);
            }
            sb.append("&needBackToHome=").append(needBackToHome);
            uri = Uri.parse(sb.toString());
        } else {
            uri = getUriFromIntent(intent);
        }
        payUri = uri;
        showPayFragment(uri);

        // Registers a voice observer on this lifecycle whose text splitter always returns an empty
        // array.
        getLifecycle().addObserver(new VoiceActivityObserver(getLifecycle(), this, new VoiceActivityObserver.TextSplitter() {
            @Override
            public String[] splitText(String text) {
                return new String[0];
            }
        }));

        if (BuildConfigUtils.isChannelKeyTwo()) {
            BranoRenTips.requestDuerOsAccount();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the switch lock on LoginState whenever this screen is destroyed.
        LoginState.INSTANCE.setSwitchLocked(false);
    }

    @Override
    public boolean enableZentaFen() {
        return true;
    }

    @Override
    public boolean isSupportSensorOrientation() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showPayFragment(getUriFromIntent(intent));
    }

    @Override
    protected void onPause() {
        // Clears the pingback page id that onResume set, so events sent while paused are not tied
        // to it.
        super.onPause();
        PingbackCollector.clearPage("CommonPage");
    }

    @Override
    protected void onResume() {
        super.onResume();
        PingbackCollector.setPageId("CommonPage");
        collectAppCmds();
        PingbackCollector.registerPage("CommonPage");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart and onStop send counts with the same first argument, 14, and second arguments 1
        // and 2.
        PingbackCollector.sendCounts(14, 1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PingbackCollector.sendCounts(14, 2);
    }
}
