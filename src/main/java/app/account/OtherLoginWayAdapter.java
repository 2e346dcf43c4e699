/*
 * Feeds a ViewPager with pages of alternative login options, one page per group in the
 * SparseArray. Each page inflates a layout with four fixed icon/title slots and fills them in list
 * order. Every image and title gets the same OWV click listener, and the image is tagged with the
 * item's typeId. A text-only login setting hides the icons and tags the titles instead.
 */
package app.account;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.Iterator;
import java.util.List;

import org.velreren.android.video.ui.account.R;

import org.velreren.speaker.util.BuildConfigUtils;

import psdk.theme.OWV;
import ui.view.ViewTreeApplier;

public class OtherLoginWayAdapter extends PagerAdapter{

    private Context context;
    private LayoutInflater inflater;
    private OWV clickListener;
    private SparseArray<List<OWV.LoginWayItem>> wayGroups;

    public OtherLoginWayAdapter(Context context,SparseArray<List<OWV.LoginWayItem>> wayGroups, OWV clickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.wayGroups = wayGroups;
        this.clickListener = clickListener;
    }


    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // instantiateItem looks groups up with get(position), so the keys are expected to be 0 to
        // size-1; SparseArray.get returns null for a missing key.
        return wayGroups.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = this.inflater.inflate(R.layout.psdk_other_login_way_item, container, false);
        List<OWV.LoginWayItem> list = wayGroups.get(position);
        // index picks the slot: 0 to 3 map to the one, two, three and four views.
        int index = 0;
        //第一页只有两个icon时从第二个位置开始摆放
        if (position == 0 && list.size() == 2) {
            index = 1;
        }
        for (Iterator<OWV.LoginWayItem> iterator = list.iterator(); iterator.hasNext(); ) {
            OWV.LoginWayItem item = iterator.next();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        ImageView imgView = null;
        TextView tvTitle = null;
        // A fifth or later item falls to default and reuses slot four, so with five items the
        // fifth's icon and title replace the fourth's.
        switch (index) {
            case 0:
                imgView = (ImageView) view.findViewById(R.id.img_one);
                tvTitle = (TextView) view.findViewById(R.id.tv_one);
                break;
            case 1:
                imgView = (ImageView) view.findViewById(R.id.img_two);
                tvTitle = (TextView) view.findViewById(R.id.tv_two);
                break;
            case 2:
                imgView = (ImageView) view.findViewById(R.id.img_three);
                tvTitle = (TextView) view.findViewById(R.id.tv_three);
                break;
            case 3:
                imgView = (ImageView) view.findViewById(R.id.img_four);
                tvTitle = (TextView) view.findViewById(R.id.tv_four);
                break;
            default:
                imgView = (ImageView) view.findViewById(R.id.img_four);
                tvTitle = (TextView) view.findViewById(R.id.tv_four);
                break;
        }

        imgView.setImageResource(item.iconRes);
        tvTitle.setText(item.titleRes);
        imgView.setTag(item.typeId);

        // With the image gone, the title carries the typeId tag instead and becomes the visible
        // tappable view.
        if (BuildConfigUtils.isTextOnlyLogin()) {
            tvTitle.setTag(item.typeId);
            imgView.setVisibility(View.GONE);
        }

        tvTitle.setOnClickListener(clickListener);
        imgView.setOnClickListener(clickListener);
        index++;
        }
        ViewTreeApplier.applyToView(view);
        // The page view itself is the key object, which is why destroyItem casts it back to View
        // and isViewFromObject compares by equals.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }


}
