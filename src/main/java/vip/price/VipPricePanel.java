/*
 * Holds references to the views of a VIP price layout, each looked up once from a given root view
 * by an id in ViewIds. The constructor binds the top-level views directly from root. Then, for
 * each of the three card containers it finds, it looks up the icon, title and text inside that
 * card using shared card ids, so each card's children come from its own container. Any view absent
 * from the layout stays null, and a card that is absent leaves all of its child fields null.
 */
package vip.price;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.pay.view.LinearTextView;
import com.iqiyi.vipact.views.RollingPrice;

import app.resources4.ViewIds;

public class VipPricePanel {
    /**
     * Kept as passed in; the constructor does not use it for lookups.
     */
    private Context context;
    private LottieAnimationView animation;
    private RelativeLayout panelOne;
    private ImageView iconOne;
    private ImageView badgeOne;
    private RelativeLayout panelTwo;
    private TextView titleOne;
    private TextView subtitleOne;
    private TextView priceOne;
    private TextView noteOne;
    private RelativeLayout panelThree;
    private RollingPrice rollingPrice;
    private ImageView iconTwo;
    private LinearTextView textBlockOne;
    private TextView labelOne;
    private TextView labelTwo;
    private ImageView iconThree;
    private RelativeLayout panelFour;
    private LottieAnimationView animationTwo;
    private RelativeLayout panelFive;
    /**
     * Three containers built from one inner layout, so their children share the ids
     * ViewIds.cardIcon, cardTitle and cardText.
     */
    private RelativeLayout cardOne;
    private RelativeLayout cardTwo;
    private RelativeLayout cardThree;
    /**
     * Only card one has a subtitle field; cards two and three have icon, title and text.
     */
    private ImageView cardOneIcon;
    private TextView cardOneTitle;
    private TextView cardOneSubtitle;
    private LinearTextView cardOneText;
    private ImageView cardTwoIcon;
    private TextView cardTwoTitle;
    private LinearTextView cardTwoText;
    private ImageView cardThreeIcon;
    private TextView cardThreeTitle;
    private LinearTextView cardThreeText;

    /**
     * findViewById returns null for an id not in the tree, and each cast throws ClassCastException
     * if the view found has another type.
     */
    public VipPricePanel(Context context, View root) {
        this.context = context;
        this.animation = (LottieAnimationView) root.findViewById(ViewIds.animation);
        this.panelOne = (RelativeLayout) root.findViewById(ViewIds.panelOne);
        this.iconOne = (ImageView) root.findViewById(ViewIds.iconOne);
        this.badgeOne = (ImageView) root.findViewById(ViewIds.badgeOne);
        this.panelTwo = (RelativeLayout) root.findViewById(ViewIds.panelTwo);
        this.titleOne = (TextView) root.findViewById(ViewIds.titleOne);
        this.subtitleOne = (TextView) root.findViewById(ViewIds.subtitleOne);
        this.priceOne = (TextView) root.findViewById(ViewIds.priceOne);
        this.noteOne = (TextView) root.findViewById(ViewIds.noteOne);
        this.panelThree = (RelativeLayout) root.findViewById(ViewIds.panelThree);
        this.rollingPrice = (RollingPrice) root.findViewById(ViewIds.rollingPrice);
        this.iconTwo = (ImageView) root.findViewById(ViewIds.iconTwo);
        this.textBlockOne = (LinearTextView) root.findViewById(ViewIds.textBlockOne);
        this.labelOne = (TextView) root.findViewById(ViewIds.labelOne);
        this.labelTwo = (TextView) root.findViewById(ViewIds.labelTwo);
        this.iconThree = (ImageView) root.findViewById(ViewIds.iconThree);
        this.panelFour = (RelativeLayout) root.findViewById(ViewIds.panelFour);
        this.animationTwo = (LottieAnimationView) root.findViewById(ViewIds.animationTwo);
        this.panelFive = (RelativeLayout) root.findViewById(ViewIds.panelFive);
        this.cardOne = (RelativeLayout) root.findViewById(ViewIds.cardOne);
        this.cardTwo = (RelativeLayout) root.findViewById(ViewIds.cardTwo);
        this.cardThree = (RelativeLayout) root.findViewById(ViewIds.cardThree);
        // Searching inside each card rather than from root matters because the card ids repeat. A
        // lookup from root returns the first match in the tree, which would bind every card's
        // fields to card one's views.
        if (this.cardOne != null) {
            this.cardOneIcon = (ImageView) cardOne.findViewById(ViewIds.cardIcon);
            this.cardOneTitle = (TextView) cardOne.findViewById(ViewIds.cardTitle);
            // Looked up only in card one, so the other cards' subtitles, if present, stay unbound.
            this.cardOneSubtitle = (TextView) cardOne.findViewById(ViewIds.cardSubtitle);
            this.cardOneText = (LinearTextView) cardOne.findViewById(ViewIds.cardText);
        }
        if (this.cardTwo != null) {
            this.cardTwoIcon = (ImageView) cardTwo.findViewById(ViewIds.cardIcon);
            this.cardTwoTitle = (TextView) cardTwo.findViewById(ViewIds.cardTitle);
            this.cardTwoText = (LinearTextView) cardTwo.findViewById(ViewIds.cardText);
        }
        if (this.cardThree != null) {
            this.cardThreeIcon = (ImageView) cardThree.findViewById(ViewIds.cardIcon);
            this.cardThreeTitle = (TextView) cardThree.findViewById(ViewIds.cardTitle);
            this.cardThreeText = (LinearTextView) cardThree.findViewById(ViewIds.cardText);
        }
    }
}
