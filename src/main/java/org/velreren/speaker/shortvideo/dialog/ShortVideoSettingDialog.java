/*
 * Shows an activity laid out as a dialog where the user switches short-video auto-play on or off.
 * onCreate builds the views and reads the source page from the launching intent. A click on the
 * close button finishes the activity, and a click on the auto-play toggle either sends a
 * logged-out user to login or flips, stores and reports the setting. onResume re-reads the stored
 * setting and the login state, so coming back from the login screen updates the toggle and the
 * login hint.
 */
package org.velreren.speaker.shortvideo.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportclient.passport.PassportUtils;
import app.browser.RouterUtils;

import org.velreren.android.pingback.Pingback;
import org.velreren.speaker.R;
import org.velreren.speaker.activity.BaseSpeakerActivity;
import org.velreren.speaker.pingback.ShortVideoPingbackParams;
import org.velreren.speaker.settings.AutoPlaySettings;

public final class ShortVideoSettingDialog extends BaseSpeakerActivity implements View.OnClickListener {
    /**
     * Starts empty, so the pingback page parameter is never null when the intent carries no extra.
     */
    private String sourcePage = "";
    private View closeButton;
    private TextView autoPlayView;
    private View loginFlagView;
    private boolean wasLoggedIn;

    /**
     * Runs on every resume, so the toggle reflects AutoPlaySettings and the login hint matches the
     * current login state.
     */
    private final void refreshViews() {
        if (this.autoPlayView != null) {
            this.autoPlayView.setSelected(AutoPlaySettings.isAutoPlayEnabled());
        }
        if (PassportUtils.isLogin()) {
            if (this.loginFlagView != null) {
                // The login hint shows only while logged
                // out.
                this.loginFlagView.setVisibility(View.GONE);
                return;
            }
            return;
        }
        if (this.loginFlagView != null) {
            this.loginFlagView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A tap while logged out only opens login and leaves the setting unchanged. A tap while logged
     * in inverts the toggle's selected state, saves the new value and sends one pingback tagged
     * with the source page.
     */
    private final void toggleAutoPlay() {
        if (!PassportUtils.isLogin()) {
            this.wasLoggedIn = PassportUtils.isLogin();
            RouterUtils.openLogin(this);
            return;
        }
        TextView textView = this.autoPlayView;
        boolean z = !textView.isSelected();
        TextView textView2 = this.autoPlayView;
        textView2.setSelected(z);
        AutoPlaySettings.setAutoPlayEnabled(z);
        Pingback.instantPingback().initUrl(ShortVideoPingbackParams.URL).addParam(ShortVideoPingbackParams.PARAM_PAGE, this.sourcePage).addParam(ShortVideoPingbackParams.T, "20").addParam(ShortVideoPingbackParams.PARAM_BLOCK, "autoplay").addParam(ShortVideoPingbackParams.PARAM_POSITION, "0").send();
    }

    private final void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            String stringExtra = intent.getStringExtra("r_page");
            this.sourcePage = stringExtra == null ? "" : stringExtra;
        }
    }

    private final void initView() {
        setContentView(R.layout.sv_auto_play_setting_dialog);
        this.closeButton = findViewById(R.id.btn_close);
        if (this.closeButton != null) {
            this.closeButton.setOnClickListener(this);
        }
        this.autoPlayView = (TextView) findViewById(R.id.auto_play);
        if (this.autoPlayView != null) {
            this.autoPlayView.setOnClickListener(this);
        }
        this.loginFlagView = findViewById(R.id.login_flag);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_close) {
            finish();
        } else if (view.getId() == R.id.auto_play) {
            toggleAutoPlay();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The window feature is requested before any content is set, because Android rejects
        // feature requests after setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.sv_auto_play_setting_dialog);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshViews();
    }
}
