/*
 * Speed panel with five fixed buttons for rates 75, 100, 125, 150 and 200. release() inflates the
 * layout into the container, binds the buttons and marks the presenter's current speed. show()
 * empties the container and drops the content view and activity reference, and hide() only
 * re-syncs the selection. A tap maps the button to its rate, applies it through the presenter,
 * closes the panel and reports the rate to the landscape control callback. A presenter must be set
 * before release, hide or any click, since each of them calls it.
 */
package speedrate;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;
import com.iqiyi.videoview.util.ContextResolver;

import java.lang.ref.WeakReference;

import org.velreren.context.QyContext;
import org.velreren.speaker.util.PlayParamHelper;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

import app.pingback2.SpeakerPingback;
import player.control.LandscapeControlCallback;
import player.panel2.PanelView;

public class RatePanelView implements PanelView, View.OnClickListener {

    private WeakReference<Activity> activityRef;
    private View contentView;
    private ViewGroup container;
    private RateView presenter;
    private LinearLayout speedLayout;
    private TextView speed75View, speed100View, speed125View, speed150View, speed200View;
    private LandscapeControlCallback listener;

    public RatePanelView(Activity a, ViewGroup parent,LandscapeControlCallback listener) {
        activityRef = new WeakReference<Activity>(a);
        this.container = parent;
        this.listener=listener;
    }

    private void bindSpeedViews() {
        speedLayout = (LinearLayout) this.contentView.findViewById(IdResIds.speedLayout);
        speed75View = (TextView) speedLayout.findViewById(IdResIds.speed75);
        speed75View.setOnClickListener(this);

        speed100View = (TextView) speedLayout.findViewById(IdResIds.speed100);
        speed100View.setOnClickListener(this);

        speed125View = (TextView) speedLayout.findViewById(IdResIds.speed125);
        speed125View.setOnClickListener(this);

        speed150View = (TextView) speedLayout.findViewById(IdResIds.speed150);
        speed150View.setOnClickListener(this);

        speed200View = (TextView) speedLayout.findViewById(IdResIds.speed200);
        speed200View.setOnClickListener(this);
    }


    /**
     * Selects exactly the button whose rate equals the presenter's speed: 125 selects only
     * speed125View, and a speed such as 90, or 0 from a presenter without a player, selects none.
     * The null checks let this run before bindSpeedViews.
     */
    private void refreshSelection() {
        int current = presenter.getCurrentSpeed();
        if (speed75View != null) {
            speed75View.setSelected(current == 75);
        }
        if (speed100View != null) {
            speed100View.setSelected(current == 100);
        }
        if (speed125View != null) {
            speed125View.setSelected(current == 125);
        }
        if (speed150View != null) {
            speed150View.setSelected(current == 150);
        }
        if (speed200View != null) {
            speed200View.setSelected(current == 200);
        }
    }

    @Override public void show() {
        if (container != null) {
            // After the views are removed the fields are cleared, so a following release() falls
            // back to the application context.
            if (container.getChildCount() != 0) container.removeAllViews();
        }
        this.contentView = null;
        this.activityRef = null;
    }

    @Override public void hide() {
        refreshSelection();
    }

    @Override public void release() {

        // Once show() has cleared activityRef or the activity has been collected, the layout is
        // inflated with the application context.
        Context activityContext =
                (activityRef == null || activityRef.get() == null) ? QyContext.getAppContext() :
                        activityRef.get();

        int layoutResId = LayoutResIds.speedPanel;
        // With container as root, the layout is attached to it and View.inflate returns the
        // container itself, which bindSpeedViews then searches.
        contentView =
                View.inflate(ContextResolver.getOriginalOrGlobalContext(activityContext), layoutResId, container);

        bindSpeedViews();
        refreshSelection();

        SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().rpage("full_ply").block("speed"));
    }

    @Override public void setPresenter(Object p) {
        bindPresenter((RateView) p);
    }

    public void bindPresenter(RateView p) {
        this.presenter = p;
    }

    @Override public void onActivityResume() {
    }

    @Override public void onClick(View v) {

        // An id that matches no button keeps the default of 100.
        int dataRate = 100;
        if (v.getId() == IdResIds.speed75) {
            dataRate = 75;
        } else if (v.getId() == IdResIds.speed100) {
            dataRate = 100;
        } else if (v.getId() == IdResIds.speed125) {
            dataRate = 125;
        } else if (v.getId() == IdResIds.speed150) {
            dataRate = 150;
        } else if (v.getId() == IdResIds.speed200) {
            dataRate = 200;
        }

        // The order is: the attribute update, the pingback carrying the rate's label, dismissal,
        // setSpeed, the selection re-sync and finally the callback. Tapping speed150 therefore
        // ends with updateSpeedBtn(150).
        presenter.updateSpeed(11,dataRate);

        SpeakerPingback.sendShowPingback(
                new SpeakerPB2Statics().rpage("full_ply").block("speed").rseat(PlayParamHelper.speedToLabel(dataRate)), false);

        presenter.dismiss();
        presenter.setSpeed(dataRate);
        refreshSelection();
        if(listener!=null){
            listener.updateSpeedBtn(dataRate);
        }
    }
}
