/*
 * Builds the pages of a ViewPager of alternative login ways, where each page is a list of
 * OtherWayView.WayItem held in a SparseArray keyed by page position. instantiateItem inflates a
 * layout with four fixed icon-and-label slots and fills one slot per item, in order. It adds a
 * corner badge to the way used last or to the recommended way. Each item's what value is stored as
 * its icon's tag, and every click goes to the OtherWayView passed in, which is the shared
 * listener. setData swaps the whole page array and notifies the pager.
 */
package org.velreren.android.video.ui.account.login;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.utils.UserBehavior;

import java.util.List;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.view.PRelativeLayout;
import org.velreren.android.video.ui.account.view.PViewConfig;

public class OtherWayPageAdapter extends PagerAdapter {

    private LayoutInflater layoutInflater;
    private Context context;
    private SparseArray<List<OtherWayView.WayItem>> pageViewArray;
    private OtherWayView otherWayView;

    public OtherWayPageAdapter(Context context, SparseArray<List<OtherWayView.WayItem>> pageViewArray, OtherWayView otherWayView) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.pageViewArray = pageViewArray;
        this.otherWayView = otherWayView;
    }


    @Override
    public int getCount() {
        // The page count is the number of entries in the array, while instantiateItem looks pages
        // up by key, so keys are expected to run from 0 to count minus 1.
        return pageViewArray.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so comparing the two
        // directly is enough.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching; the view is added to the container only after all slots are
        // filled.
        View view = layoutInflater.inflate(R.layout.psdk_other_login_way_item, container, false);

        List<OtherWayView.WayItem> items = pageViewArray.get(position);
        // i is the slot index. Values 0 to 2 pick the first three slots and any later value falls
        // to the fourth, so a fifth item on one page would overwrite the fourth slot.
        int i = 0;
        for (OtherWayView.WayItem item : items) {
            ImageView imageView;
            TextView textView;
            PRelativeLayout rl;
            // Each item gets its own params and badge view, created even when no badge is needed;
            // only a badged item adds imgCorner to its slot's layout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ImageView imgCorner = new ImageView(context);
            switch (i) {
                case 0:
                    imageView = (ImageView) view.findViewById(R.id.img_one);
                    textView = (TextView) view.findViewById(R.id.tv_one);
                    // 常用或推荐的登录方式加角标
                    if (isUsedFrequently(item) || isOnceLogin(item)) {
                        rl = (PRelativeLayout) view.findViewById(R.id.rl_one);

                        params.addRule(RelativeLayout.ALIGN_LEFT, R.id.img_one);
                        // The badge is aligned to the icon's left edge and pushed 60 pixels to the
                        // right, since layout margins are in pixels.
                        params.leftMargin = 60;
                        imgCorner.setLayoutParams(params);

                        if (isUsedFrequently(item))
                            imgCorner.setImageResource(R.drawable.psdk_other_way_corner);
                        else
                            imgCorner.setImageResource(R.drawable.psdk_recom_login);

                        rl.addView(imgCorner);
                    }
                    break;
                case 1:
                    imageView = (ImageView) view.findViewById(R.id.img_two);
                    textView = (TextView) view.findViewById(R.id.tv_two);
                    if(isUsedFrequently(item) || isOnceLogin(item)) {
                        rl = (PRelativeLayout) view.findViewById(R.id.rl_two);
                        params.addRule(RelativeLayout.ALIGN_LEFT, R.id.img_two);
                        params.leftMargin = 60;
                        imgCorner.setLayoutParams(params);
                        if (isUsedFrequently(item))
                            imgCorner.setImageResource(R.drawable.psdk_other_way_corner);
                        else
                            imgCorner.setImageResource(R.drawable.psdk_recom_login);
                        rl.addView(imgCorner);
                    }

                    break;
                case 2:
                    imageView = (ImageView) view.findViewById(R.id.img_three);
                    textView = (TextView) view.findViewById(R.id.tv_three);
                    if(isUsedFrequently(item) || isOnceLogin(item)) {
                        rl = (PRelativeLayout) view.findViewById(R.id.rl_three);
                        params.addRule(RelativeLayout.ALIGN_LEFT, R.id.img_three);
                        params.leftMargin = 60;
                        imgCorner.setLayoutParams(params);
                        if (isUsedFrequently(item))
                            imgCorner.setImageResource(R.drawable.psdk_other_way_corner);
                        else
                            imgCorner.setImageResource(R.drawable.psdk_recom_login);
                        rl.addView(imgCorner);
                    }
                    break;
                default:
                    imageView = (ImageView) view.findViewById(R.id.img_four);
                    textView = (TextView) view.findViewById(R.id.tv_four);
                    if(isUsedFrequently(item) || isOnceLogin(item)) {
                        rl = (PRelativeLayout) view.findViewById(R.id.rl_four);
                        params.addRule(RelativeLayout.ALIGN_LEFT, R.id.img_four);
                        params.leftMargin = 60;
                        imgCorner.setLayoutParams(params);
                        if (isUsedFrequently(item))
                            imgCorner.setImageResource(R.drawable.psdk_other_way_corner);
                        else
                            imgCorner.setImageResource(R.drawable.psdk_recom_login);
                        rl.addView(imgCorner);
                    }
                    break;
            }


            imageView.setImageResource(item.iconId);
            textView.setText(item.nameId);
            // Only the icon carries item.what as its tag; the label shares the same listener but
            // gets no tag here.
            imageView.setTag(item.what);
            textView.setOnClickListener(otherWayView);
            imageView.setOnClickListener(otherWayView);
            i++;
        }
        PViewConfig.apply(view);
        container.addView(view);
        return view;
    }
    /**
     * 判断是否是推荐的登录方式
     */
    private boolean isOnceLogin(OtherWayView.WayItem item) {
        // Only a what value of 15 counts as the recommended way.
        return item.what == 15;
    }

    /**
     * 判断是否是经常使用的登录方式
     */
    private boolean isUsedFrequently(OtherWayView.WayItem item) {
        // Maps each what value to the code that UserBehavior.getLastThirdLogin must return for
        // that way to count as used last. For example, an item with what 0 is badged only when
        // that call returns 29. Values without a case, such as 2 or 6, are never badged by this
        // check.
        boolean isUsedFrequently = false;
        switch (item.what) {
            case 0:
                if(UserBehavior.getLastThirdLogin() == 29)
                    isUsedFrequently = true;
                break;
            case 1:
                if(UserBehavior.getLastThirdLogin() == 4)
                    isUsedFrequently = true;
                break;
            case 3:
                if(UserBehavior.getLastThirdLogin() == 2)
                    isUsedFrequently = true;
                break;
            case 4:
                if(UserBehavior.getLastThirdLogin() == 30)
                    isUsedFrequently = true;
                break;
            case 5:
                if(UserBehavior.getLastThirdLogin() == 1)
                    isUsedFrequently = true;
                break;
            case 7:
                if(UserBehavior.getLastThirdLogin() == 28)
                    isUsedFrequently = true;
                break;
            case 8:
                if(UserBehavior.getLastThirdLogin() == 32)
                    isUsedFrequently = true;
                break;
        }
        return isUsedFrequently;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added, since that view is also the page's key
        // object.
        container.removeView((View) object);
    }

    /**
     * Replaces the whole page array rather than merging into it, then asks the pager to refresh
     * through notifyDataSetChanged.
     */
    public void setData(SparseArray<List<OtherWayView.WayItem>>pageViewArray) {
        this.pageViewArray = pageViewArray;
        this.notifyDataSetChanged();
    }

}
