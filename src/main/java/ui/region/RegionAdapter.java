/*
 * RecyclerView adapter that lists regions by name and by code with a plus prefix, inside the given
 * activity. Tapping a row finishes the activity with RESULT_OK and returns the chosen Region under
 * the "region" extra. The list comes from setRegions and is shown as given; until it is set, the
 * adapter reports zero items. In large-text mode both labels are enlarged.
 */
package ui.region;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.utils.PassportDebugConfig;

import passport.settings.PassportUtils;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class RegionAdapter extends RecyclerView.Adapter<RegionAdapter.RegionViewHolder> {
    private Activity activity;

    private List<Region> regions;

    public  class RegionViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView codeView;
        RelativeLayout container;
        public RegionViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(IdRes.regionItemContainer);
            nameView = (TextView) itemView.findViewById(IdRes.regionName);
            codeView = (TextView) itemView.findViewById(IdRes.regionCode);
        }
    }

    public RegionAdapter(Activity activity) {
        this.activity = activity;
    }

    private void bindItem(RegionViewHolder viewHolder, int position) {
        final Region region = regions.get(position);
        viewHolder.nameView.setText(region.name);
        // The code gets a leading plus, so a code of 44 displays as +44.
        viewHolder.codeView.setText("+"+region.code);

        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity's own launching intent is reused as the result data, so any extras
                // it already carries are returned too.
                Intent data = activity.getIntent();
                data.putExtra("region", region);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        });

        if (PassportDebugConfig.isLargeTextMode()) {
            applyTextSize(viewHolder.nameView, 21);
            applyTextSize(viewHolder.codeView, 21);
        }
    }

    private void applyTextSize(TextView textView, int sp) {
        if (textView == null) {
            return;
        }

        // The value is converted with dpToPx and applied in pixels, so it scales with screen
        // density but not with the user's font-scale setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PassportUtils.dpToPx(sp));
    }

    @Override
    public void onBindViewHolder(RegionViewHolder viewHolder, int position) {
        bindItem(viewHolder, position);
    }


    @Override
    public RegionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(LayoutRes.regionListItem, parent, false);
        return new RegionViewHolder(v);
    }

    @Override
    public int getItemCount() {
        if(regions == null) {
            return 0;
        }
        return regions.size();
    }

    /**
     * Only swaps the reference without notifying the adapter, so the caller must refresh the list
     * after calling this.
     */
    public void setRegions(List<Region> regions) {
        this.regions = regions;
    }


}
