/*
 * Debug screen that shows one editable section, chosen by a page type passed in the launching
 * intent. onCreate binds every view, then loadIntentData reads the instance id and page type and
 * calls showSectionForType, which fills at most one of three sections: a ZoomAi status block with
 * a switch for the local super-resolution library, a tvid override, or a watermark period. Each
 * section writes its value straight into static DebugFlags state when its button or switch is
 * used. The toasts say that the value applies on the next playback or page entry.
 */
package com.iqiyi.videoview.debug;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils2;

import app.player.stats.PlayerEventRecorder;
import debug.DebugFlags;

import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;

public final class DoctorDetailEditActivity extends AppCompatActivity {
    private RelativeLayout zoomAiLayout;
    private TextView zoomAiTitleView;
    private TextView zoomAiInfoView;
    private RelativeLayout tvidLayout;
    private TextView tvidLabel;
    private EditText tvidInput;
    private Button tvidButton;
    private RelativeLayout watermarkLayout;
    private TextView watermarkLabel;
    private EditText watermarkInput;
    private Button watermarkButton;
    private RelativeLayout superResLayout;
    private TextView superResLabel;
    private CheckBox superResSwitch;

    /**
     * These texts are staged by the show*Section methods and then copied into views by
     * showZoomAiInfo, showSectionHint and showSuperResSection, so each one must be set before its
     * show call runs.
     */
    private String zoomAiTitleText;
    private String zoomAiInfoText;
    private String sectionHint;
    private String superResHint;

    private String instanceId;
    /**
     * Boxed so it can be null when the intent carries no extras; showSectionForType tests for null
     * before comparing.
     */
    private Integer detailPageType = 0;
    private DebugFlags config;
    private PlayerEventRecorder detailInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResIds.activity_doctor_detail_edit);

        zoomAiLayout = findViewById(IdResIds.doctor_zoom_ai_layout);
        zoomAiTitleView = findViewById(IdResIds.doctor_zoom_ai_title);
        zoomAiInfoView = findViewById(IdResIds.doctor_zoom_ai_info);
        tvidLayout = findViewById(IdResIds.doctor_edit_layout);
        tvidLabel = findViewById(IdResIds.doctor_edit_label);
        tvidInput= findViewById(IdResIds.doctor_edit_input);
        tvidButton = findViewById(IdResIds.doctor_edit_save);
        watermarkLayout = findViewById(IdResIds.doctor_second_edit_layout);
        watermarkLabel = findViewById(IdResIds.doctor_second_edit_label);
        watermarkInput= findViewById(IdResIds.doctor_second_edit_input);
        watermarkButton = findViewById(IdResIds.doctor_second_edit_save);
        superResLayout = findViewById(IdResIds.doctor_switch_layout);
        superResLabel = findViewById(IdResIds.doctor_switch_label);
        superResSwitch = findViewById(IdResIds.doctor_switch);

        // Must run after all the findViewById calls, because the section methods write into these
        // views.
        loadIntentData();
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        Bundle bundle = intent != null ? intent.getExtras() : null;
        instanceId = bundle != null ? bundle.getString("instanceId") : null;
        // Bundle.getInt yields 0 when the key is absent, and 0 matches no section type, so this
        // code then makes no section visible.
        detailPageType = bundle != null ? bundle.getInt("detailPageType") : null;

        // A missing instance id only raises a toast; execution continues and
        // DebugFlags.getInstance is still called with the empty or null id.
        if (TextUtils.isEmpty(instanceId)) {
            ToastUtils.defaultToast(this, "missing instance id!", Toast.LENGTH_SHORT);
        }
        config = DebugFlags.getInstance(instanceId);
        detailInfo = DebugFlags.getInstance(instanceId).getEventRecorder();

        showSectionForType();
    }

    // The page type passed in the intent selects which debug section is shown
    private void showSectionForType() {
        Integer num = detailPageType;
        // Example: 406 routes to showTvidSection, 405 to showWatermarkSection and 402 to
        // showZoomAiSection; any other value, including 0, falls through and no section method
        // runs.
        if (num != null && num == 405) {
            showWatermarkSection();
        } else if (num != null && num == 406) {
            showTvidSection();
        } else if (num != null && num == 402) {
            showZoomAiSection();
        }
    }

    /**
     * Fills the ZoomAi block with the status text from DebugHelper, then sets up the switch. Its
     * checked state mirrors DebugFlags.isLocalZoomAiLibEnabled, and each toggle stores the new
     * value at once and toasts that it applies on the next player page entry.
     */
    private void showZoomAiSection() {
        zoomAiTitleText = "ZoomAi信息";
        zoomAiInfoText = DebugHelper.Companion.buildZoomAiStatus(instanceId);
        showZoomAiInfo();
        superResHint = "启用本地超分库调试";
        if (superResSwitch != null) {
            superResSwitch.setHint("手机根目录/Android/data/com.example.player/files/zoomai/libzoom_image_engine.so");
        }
        if (superResSwitch != null) {
            superResSwitch.setChecked(DebugFlags.isLocalZoomAiLibEnabled());
        }
        if (superResSwitch != null) {
            // Registered after setChecked, so restoring the stored state does not fire this
            // listener and write the flag back.
            superResSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                DebugFlags.setLocalZoomAiLibEnabled(isChecked);
                String toastMsg = isChecked ?
                        "已启用本地超分库，下次进入播放页开始生效" : "已启用线上超分库，下次进入播放页开始生效";
                ToastUtils.defaultToast(QyContext.getAppContext(), toastMsg);
            });
        }
        // Must follow the superResHint assignment above, since it copies that field into the
        // label.
        showSuperResSection();
    }

    /**
     * Shared by the tvid and watermark sections: it shows sectionHint in the tvid row label and
     * makes that row visible, so callers set sectionHint first.
     */
    private void showSectionHint() {
        if (tvidLabel != null) {
            tvidLabel.setText(sectionHint);
        }
        if (tvidLayout != null) {
            tvidLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showZoomAiInfo() {
        if (zoomAiTitleView != null) {
            zoomAiTitleView.setText(zoomAiTitleText);
        }
        if (zoomAiInfoView != null) {
            zoomAiInfoView.setText(zoomAiInfoText);
        }
        if (zoomAiLayout != null) {
            zoomAiLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The input hint shows the currently stored debugTvId. Saving replaces it only when
     * StringUtils2.isValid accepts the typed text; otherwise the click does nothing.
     */
    private void showTvidSection() {
        sectionHint = "强制使用以下tvid开播";
        if (tvidInput != null) {
            tvidInput.setHint(DebugFlags.debugTvId);
        }
        if (tvidButton != null) {
            tvidButton.setOnClickListener(v -> {
                String tvid = String.valueOf(tvidInput != null ? tvidInput.getText() : null);
                if (StringUtils2.isValid(tvid)) {
                    DebugFlags.debugTvId = tvid;
                    ToastUtils.defaultToast(DoctorDetailEditActivity.this,
                            "已保存: tvid " + tvid + "，下次开播开始生效");
                }
            });
        }
        showSectionHint();
    }

    /**
     * Copies superResHint into the switch row label and reveals the row.
     */
    private void showSuperResSection() {
        if (superResLabel != null) {
            superResLabel.setText(superResHint);
        }
        if (superResLayout != null) {
            superResLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works through the same input, save button and label as the tvid section. Typed text is
     * parsed by NumberUtils.toInt with 0 as the fallback, and only positive results are stored: a
     * result of 15 saves 15 seconds, while 0 or a negative number is ignored.
     */
    private void showWatermarkSection() {
        sectionHint = "水印上下切换周期时长（单位: 秒)";
        if (tvidInput != null) {
            tvidInput.setHint(String.valueOf(DebugFlags.waterMarkPeriodSeconds));
        }
        if (tvidButton != null) {
            tvidButton.setOnClickListener(v -> {
                String content = String.valueOf(tvidInput != null ? tvidInput.getText() : null);
                int time = NumberUtils.toInt(content, 0);
                if (time > 0) {
                    DebugFlags.waterMarkPeriodSeconds = time;
                    ToastUtils.defaultToast(DoctorDetailEditActivity.this,
                            "已保存: 水印切换周期 " + time + " 秒，下次进入播放页开始生效");
                }
            });
        }
        showSectionHint();
    }
}
