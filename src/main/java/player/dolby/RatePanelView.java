/*
 * Builds the rate introduction panel: it inflates a layout holding a ViewPager2 plus close, next
 * and previous buttons, fills the pager through a RateAdapter, and shows an arrow only where
 * another page exists in that direction. The constructor already queries the controller for the
 * current rate, VIP availability and auto-rate support, so the controller must be ready before
 * construction. A tap on a card reaches onRateSelected, which hands the code to the controller's
 * switchRate; the close button calls exitPanel.
 */
package player.dolby;

import android.content.Context;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;

import java.util.ArrayList;
import java.util.List;

public class RatePanelView implements RatePanel, View.OnClickListener {
    private RateAdapter adapter;
    private View closeButton;
    /**
     * Panel type from the constructor; it is both the adapter's layout type and the code of the
     * page to open on.
     */
    private int rate;
    private View root;
    private View nextButton = null;
    private View prevButton = null;
    private RateController controller = null;
    private Context context = null;
    private ViewPager2 pager = null;
    /**
     * Item codes shared with the adapter by reference. It holds 201 only when VIP is available and
     * the type is 201; otherwise it is empty.
     */
    List<Integer> selected = new ArrayList<>();

    public RatePanelView(Context context, int i, RateController rateController) {
        this.rate = i;
        this.context = context;
        this.controller = rateController;
        // initViews must run first, because setupPager uses the pager and both arrow buttons it
        // looks up.
        initViews();
        setupPager();
    }

    private void setupPager() {
        // The controller's supportsAutoRate result becomes the adapter's vip flag.
        this.adapter = new RateAdapter(this, this.rate, this.controller.getCurrentRate(), this.controller.supportsAutoRate());
        this.selected.clear();
        if (this.controller.isVipAvailable() && this.rate == 201) {
            this.selected.add(201);
        }
        this.pager.setAdapter(this.adapter);
        // Arrows are only shown when there is a page to move to in that direction
        if (this.selected.size() < 2) {
            this.prevButton.setVisibility(View.GONE);
            this.nextButton.setVisibility(View.GONE);
        } else if (this.selected.indexOf(Integer.valueOf(this.rate)) == 0) {
            this.nextButton.setVisibility(View.VISIBLE);
            this.prevButton.setVisibility(View.GONE);
        } else if (this.selected.indexOf(Integer.valueOf(this.rate)) == this.selected.size() - 1) {
            this.nextButton.setVisibility(View.GONE);
            this.prevButton.setVisibility(View.VISIBLE);
        } else {
            this.nextButton.setVisibility(View.VISIBLE);
            this.prevButton.setVisibility(View.VISIBLE);
        }
        this.pager.setOffscreenPageLimit(1);
        this.adapter.setData(this.selected);
        // indexOf gives 0 when 201 was added and -1 only for an empty list, since an entry is
        // added only when the rate is 201.
        this.pager.setCurrentItem(this.selected.indexOf(Integer.valueOf(this.rate)), false);
        // Needed because setData does not notify the adapter itself.
        this.adapter.notifyDataSetChanged();
        // Applies the same arrow rules on every page change; with fewer than two pages the arrows
        // stay as setup left them.
        this.pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
            public void onPageSelected(int i) {
                super.onPageSelected(i);
                if (RatePanelView.this.selected.size() > 1) {
                    if (i == 0) {
                        RatePanelView.this.nextButton.setVisibility(View.VISIBLE);
                        RatePanelView.this.prevButton.setVisibility(View.GONE);
                    } else if (i == RatePanelView.this.selected.size() - 1) {
                        RatePanelView.this.nextButton.setVisibility(View.GONE);
                        RatePanelView.this.prevButton.setVisibility(View.VISIBLE);
                    } else {
                        RatePanelView.this.nextButton.setVisibility(View.VISIBLE);
                        RatePanelView.this.prevButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void initViews() {
        this.root = View.inflate(this.context, LayoutResIds.rateIntroducePanel, null);
        this.pager = (ViewPager2) this.root.findViewById(IdResIds.introducePager);
        this.closeButton = this.root.findViewById(IdResIds.introduceClose);
        this.nextButton = this.root.findViewById(IdResIds.introduceNext);
        this.prevButton = this.root.findViewById(IdResIds.introducePrev);
        this.closeButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.prevButton.setOnClickListener(this);
    }

    @Override // player.dolby.RatePanel
    public void onRateSelected(int i) {
        this.controller.switchRate(i);
    }

    @Override // player.dolby.RatePanel
    public void setController(RateController rateController) {
        this.controller = rateController;
    }

    @Override // player.dolby.RatePanel
    public View getView() {
        return this.root;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Next and previous move one page; the arrow rules hide each one at its end of the list.
        if (view == this.closeButton) {
            this.controller.exitPanel();
        } else if (view == this.nextButton) {
            ViewPager2 viewPager2 = this.pager;
            viewPager2.setCurrentItem(viewPager2.getCurrentItem() + 1);
        } else if (view == this.prevButton) {
            ViewPager2 viewPager22 = this.pager;
            viewPager22.setCurrentItem(viewPager22.getCurrentItem() - 1);
        }
    }
}
