/*
 * Panel with an on/off switch and a meeting button that is shown only while the switch is on. A
 * tap flips the switch, updates the view and reports the new state to the listener as event 261
 * with sub-code 2, plus an open or off pingback; the meeting button sends sub-code 3. init() seeds
 * the switch from DlanPlayBusiness.sEnabled. Incoming type 275 events with sub-code 2 update only
 * the view, so a state change that comes from outside is not sent back to the listener.
 */
package cast.panel;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cast.CastUtils;
import app.cast.DlanPingback;
import app.dlna.BaseController;
import res.LayoutIds;
import res.ViewIds;
import org.teldetix.video.player.DlanPlayBusiness;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.pluginlibrary.utils.ContextUtils;

public class EarphoneModePanel extends BaseController {
    private   static  final String TAG = "k";

    private ImageView switchView;

    private TextView meetingButton;

    private  RelativeLayout meetingContainer;

    public EarphoneModePanel(Activity context, int mode) {
        super(context, mode);
    }

    /**
     * The view is updated only once init() has set switchView, but the listener is notified and
     * the pingback sent whenever a listener exists.
     */
    private void setEarphoneChecked(boolean isChecked) {
        if (this.switchView != null) {
            this.switchView.setSelected(isChecked);
            this.switchView.setVisibility(View.VISIBLE);
            setMeetingVisible(isChecked);
        }
        if (this.listener == null) {
            return;
        }
        DebugLog.i(TAG, new Object[]{"earphoneSwitchCheck # ", Boolean.valueOf(isChecked)});
        this.listener.onEvent(261, 2, Boolean.valueOf(isChecked));
        if (isChecked) {
            DlanPingback.sendEventPingback(DlanPingback.CastChannel.CAST_ALT, 20, null, CastUtils.isFullScreen(this.activity) ? "cast_f_control" : "cast_h_control", "", "cast_miting_open");
        } else {
            DlanPingback.sendEventPingback(DlanPingback.CastChannel.CAST_ALT, 20, null, CastUtils.isFullScreen(this.activity) ? "cast_f_control" : "cast_h_control", "", "cast_miting_off");
        }
    }

    /**
     * meetingContainer is found in init(), so this must not run before it.
     */
    private void setMeetingVisible(boolean isCheck) {
        if (isCheck){
             meetingContainer.setVisibility(View.VISIBLE);
        } else {
            meetingContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Changes only the view, without notifying the listener or sending a pingback. It is used for
     * the initial state and for state pushed in by events.
     */
    private void setSwitchState(boolean isOn) {
        switchView.setSelected(isOn);
        setMeetingVisible(isOn);
    }


    @Override
    public void init() {
        Context context=ContextUtils.getOriginalContext(activity);
        this.view = View.inflate(context, LayoutIds.earphonePanel, null);
        this.switchView = ((ImageView) view.findViewById(ViewIds.switchView));
        this.meetingButton = ((TextView) this.view.findViewById(ViewIds.meetingButton));


        this.meetingContainer = (RelativeLayout) this.view.findViewById(ViewIds.meetingContainer);

        this.switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the inverse of the switch's selected flag, so the view itself
                // holds the on/off state.
                setEarphoneChecked(!switchView.isSelected());
            }
        });

        this.meetingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing, not even the pingback.
                if (listener != null) {
                    listener.onEvent(261, 3, new Object[0]);
                    DlanPingback.sendEventPingback(DlanPingback.CastChannel.CAST_ALT, 20, null, CastUtils.isFullScreen(activity) ? "cast_f_control" : "cast_h_control", "", "cast_miting_tb");
                }
            }
        });
        setSwitchState(DlanPlayBusiness.sEnabled);
    }


    @Override
    public void destroy() {
    }

    @Override
    public void onEvent(int type, Object... data) {
        if (type == 275 && data != null && data.length > 0) {
            Object first = data[0];
            // Needs data[0] to be the Integer 2 and data[1] a Boolean, whose value becomes the
            // switch state; any other event is ignored.
            if ((first instanceof Integer) && ((Integer) first).intValue() == 2 && data != null && data.length >1) {
                Object second = data[1];
                if (second instanceof Boolean) {
                     setSwitchState(((Boolean)second).booleanValue());
                }
            }
        }
    }
}
