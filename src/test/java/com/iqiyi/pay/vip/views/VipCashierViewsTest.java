package com.iqiyi.pay.vip.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.iqiyi.pay.vip.models.CommodityLocation;
import com.iqiyi.pay.vip.models.Location;
import com.iqiyi.pay.vip.models.ResourceLocationGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velreren.android.video.pay.R;

/** The phone cashier's views as its page refreshes them. */
@RunWith(RobolectricTestRunner.class)
public class VipCashierViewsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void tipsSwitchingBetweenTextAndPictureShowOnlyTheNewStyle() {
        VipTipLabelView tips = new VipTipLabelView(activity);
        show(tips, tip("1", "a", ""), tip("1", "b", ""));
        show(tips, tip("2", "", "http://localhost/p0.png"));
        assertEquals(1, tips.getChildCount());

        show(tips, tip("1", "a", ""), tip("1", "b", ""));
        assertEquals(1, tips.getChildCount());
        assertEquals(2, ((ViewFlipper) tips.findViewById(R.id.tip_text_vf)).getChildCount());
    }

    @Test
    public void goodsTitleComesBackAfterAListWithoutOne() {
        VipCommodityView goods = new VipCommodityView(activity);
        CommodityLocation gift = new CommodityLocation();
        gift.text = "Gift";
        gift.defaultShow = "1";
        goods.show(new Location(), Collections.singletonList(gift));
        Location title = new Location();
        title.text = "Offers";
        goods.show(title, Collections.singletonList(gift));

        TextView head = goods.findViewById(R.id.goodsHeadTitle);
        assertNotNull(head);
        assertEquals("Offers", head.getText().toString());
        assertEquals(View.VISIBLE, head.getVisibility());
        assertEquals(2, goods.getChildCount());
    }

    @Test
    public void privilegesShowAgainAfterAnEmptyRefresh() {
        VipPrivilegeView privileges = new VipPrivilegeView(activity);
        privileges.init(null, null);
        privileges.updateView("More", new ArrayList<Location>(), null);
        Location privilege = new Location();
        privilege.text = "No ads";
        privileges.updateView("More", Collections.singletonList(privilege), null);

        assertEquals(View.VISIBLE, privileges.getVisibility());
    }

    private static ResourceLocationGroup tip(String style, String text, String imgUrl) {
        ResourceLocationGroup tip = new ResourceLocationGroup();
        tip.style = style;
        tip.text = text;
        tip.imgUrl = imgUrl;
        return tip;
    }

    private static void show(VipTipLabelView tips, ResourceLocationGroup... list) {
        tips.setContentList(Arrays.asList(list));
        tips.notifyDataChange();
    }
}
