/*
 * Panel that lists the rates available for the current cast in a RecyclerView, plus a download
 * button. destroy() collects the rates from DlanPlayDataCenter and splits them into supported and
 * alternate lists. It then shows one of the two, depending on which one the playing rate resolves
 * to, and sends a pingback for each partner-type rate shown. A rate the adapter reports ready is
 * forwarded as event 261 with sub-code 1. The download button opens a URL stored under
 * "cast_stream" in shared preferences, and incoming events are ignored.
 */
package cast.panel;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.cast.CastUtils;
import app.cast.DlanPingback;
import app.cast.PlayerUtils;
import app.deadline.AutoTips;
import app.dlna.BaseController;
import app.dlna.DlnaRateAdapter;
import app.player2.DlanPlayDataCenter;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.velreren.baselib.utils.StringUtils2;
import res.LayoutIds;
import res.StringRes;
import res.ViewIds;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class ResolutionPanel extends BaseController implements AbstractDlanController.ValueReadyListener{
    private  RecyclerView recyclerView;
    private DlnaRateAdapter adapter;
    private TextView downloadButton;
    private RelativeLayout container;
    /**
     * Title passed along with the download URL; empty until init() reads it from the string
     * resources.
     */
    private String castTag = "";
    private  boolean has4K=false;

    public ResolutionPanel(Activity context, int type) {
        super(context, type);
    }


    /**
     * With a non-zero cast mode, collects the rate of each non-null RateItem and sets has4K when
     * any item is enabled. has4K is never cleared in that branch, so it stays true across later
     * calls. Cast mode 0 takes getRateIds() as is and clears has4K. Failures rethrow in debug
     * builds; otherwise whatever was gathered so far is returned.
     */
    private List<Integer> fetchResolutions() {
        List<Integer> items =new ArrayList<>();
        try {
            if(DlanPlayDataCenter.getInstance().getCastMode()!=0){
                List<DlanPlayDataCenter.RateItem> playItems = DlanPlayDataCenter.getInstance().getRateItems();
                if(!CollectionUtils.isCollectionEmpty(playItems)){
                    for(DlanPlayDataCenter.RateItem rateItem:playItems){
                        if(rateItem!=null){
                            items.add(rateItem.rate);
                            if(rateItem.getEnabled()){
                               has4K=true;
                            }
                        }
                    }
                }
            }else{
                items = DlanPlayDataCenter.getInstance().getRateIds();
                has4K=false;
            }
        }catch (Exception e){
            if(DebugLog.isDebug()){
                 throw e;
            }
            e.printStackTrace();
        }
        return items;
    }

    /**
     * The adapter is created once, with this panel as its listener.
     */
    private void showResolutions(List<Integer> rates,List<Integer> vipRates) {
        if (this.adapter == null) {
            this.adapter = new DlnaRateAdapter();
            this.adapter.setListener(this);
        }

        List<Integer> list = new ArrayList<Integer>();

        // The choice between the two lists happens only in cast mode 0 with a non-empty alternate
        // list; otherwise the normal list is shown. playRate falls back to 0 when there is no qimo
        // object.
        if(!StringUtils2.isEmpty(vipRates)&&DlanPlayDataCenter.getInstance().getCastMode()==0){
            int playRate =0;
            if(DlanPlayDataCenter.getInstance().getQimo()!=null){
                playRate = DlanPlayDataCenter.getInstance().getQimo().getResolution();
            }
            // Use the normal or the VIP list, depending on which one the current resolution resolves to
            int realRate=DlanPlayDataCenter.getInstance().resolveRate(playRate);
            int vipRate= DlanPlayDataCenter.getInstance().resolveAlternateRate(playRate);
            // Worked cases: playRate 4 with resolveRate 4 and resolveAlternateRate -1 takes the
            // normal list; resolveRate -1 with resolveAlternateRate 4 takes the alternate list. If
            // no branch matches, for example playRate 4 with resolveRate 4 and
            // resolveAlternateRate 0, the list stays empty and no rows are shown.
            if (playRate==realRate&&vipRate>0){
                list.addAll(rates);
            }else if (playRate==realRate&&vipRate<0){
                list.addAll(rates);
            }
            else if (playRate==vipRate&&realRate>0){
                list.addAll(vipRates);
            }else if (playRate==vipRate&&realRate<0){
                list.addAll(vipRates);
            }
        }else{
            list.addAll(rates);
        }


        // One pingback is sent per partner-type rate in the list, so two such rates send it twice.
        for (int i = 0; i < list.size(); i++) {
            if (DlanPlayDataCenter.getInstance().isPartnerType(list.get(i).intValue())) {
                DlanPingback.sendEventPingback(DlanPingback.CastChannel.CAST_ALT, 21, null, CastUtils.isFullScreen(this.activity) ? "cast_f_control" : "cast_h_control", "cast_4K_block", null);
            }
        }
        this.recyclerView.setVisibility(View.VISIBLE);
        this.adapter.setRateData(list);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Ignored when no listener is set.
     */
    @Override
    public void onValueReady(Integer rate) {
        if (this.listener != null) {
            this.listener.onEvent(261, 1, rate);
        }
    }

    @Override
    public void init() {
        view = View.inflate(this.activity, LayoutIds.resolutionPanel, null);
        recyclerView = (RecyclerView) view.findViewById(ViewIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        // Adds 13 pixels below every item and no other spacing.
        recyclerView.addItemDecoration(new SpaceItemDecoration2(0, 0, 0, 13));
        this.downloadButton = (TextView) this.view.findViewById(ViewIds.downloadButton);
        this.container = (RelativeLayout) this.view.findViewById(ViewIds.container);
        this.castTag = this.activity.getString(StringRes.downloadLabel);
        this.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pingback below is sent on every tap, even when no URL is stored and nothing
                // opens.
                String url = SharedPreferencesFactory.get(QyContext.getAppContext(), "cast_stream", "");
                if (!TextUtils.isEmpty(url)) {
                    PlayerUtils.openUrlWithTitle(ResolutionPanel.this.activity, ResolutionPanel.this.mode, url, castTag);
                }
                DlanPingback.sendEventPingback(DlanPingback.CastChannel.CAST_ALT, 20, null, CastUtils.isFullScreen(ResolutionPanel.this.activity) ? "cast_f_control" : "cast_h_control", "cast_ml_dl", "cast_mldl");
            }
        });
    }

    @Override
    public void destroy() {
        // Both filters run on the same fetched list, producing the normal and alternate lists that
        // showResolutions() chooses between.
        List<Integer> items=fetchResolutions();
        showResolutions(DlanPlayDataCenter.getInstance().filterSupportedRates(items), DlanPlayDataCenter.getInstance().filterAlternateRates(items));
        DlanPingback.sendEventPingback(DlanPingback.CastChannel.CAST_ALT, 21, null, CastUtils.isFullScreen(this.activity) ? "cast_f_control" : "cast_h_control", "cast_ml_list", null);
        AutoTips.dismiss();
    }

    @Override
    public void onEvent(int type, Object... data) {
    }

    /**
     * Gives every item the same fixed pixel offsets, whatever its position.
     */
    class SpaceItemDecoration2 extends RecyclerView.ItemDecoration {
        int bottom;
        int left;
        int right;
        int top;

        public SpaceItemDecoration2(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = this.left;
            outRect.top = this.top;
            outRect.right = this.right;
            outRect.bottom = this.bottom;
        }
    }
}
