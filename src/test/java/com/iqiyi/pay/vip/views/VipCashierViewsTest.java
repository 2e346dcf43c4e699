package com.iqiyi.pay.vip.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.pay.vip.models.CommodityLocation;
import com.iqiyi.pay.vip.models.Location;

import java.util.ArrayList;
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
}
