/*
 * Shows a full-size license prompt over the player by adding an inflated container to the parent
 * view, and removes it again on request. The wrapping presenter drives it: its show calls refresh,
 * and its hide and release call prepareView. The layer's two buttons call back into that
 * presenter. The attached flag records whether the container currently sits in the parent, and
 * isDisplayable reports it.
 */
package app.license;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;

import app.core.GradingCenter;
import app.datetime.ColorUtils2;
import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerWrapper;

import playerres.DrawableRes;
import app.res.LayoutIds;
import app.res.ViewIds;

public class LicenseMaskLayer extends AbsPlayerMaskLayer{
    private LicenseMaskPresenter presenter;
    private TextView licenseButton;
    private ImageView closeButton;

    public LicenseMaskLayer(ViewGroup parentView, QYPlayerMaskLayerConfig config) {
        super(parentView, config);
    }

    @Override
    public void setDelegate(MaskLayerWrapper wrapper) {
        // The presenter passes itself here from its constructor; because of the cast, any wrapper
        // other than a LicenseMaskPresenter fails with ClassCastException.
        presenter = (LicenseMaskPresenter) wrapper;
    }

    @Override
    public void refresh() {
        super.refresh();
        // Detaching first keeps refresh repeatable: a second call removes the container before
        // adding it again, since Android's addView throws if the view already has a parent.
        prepareView();
        if(parentView != null) {
            parentView.addView(layoutContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            attached = true;
        }
    }

    @Override
    public AbsPlayerMaskLayer createView() {
        return this;
    }

    @Override
    public void prepareView() {
        super.prepareView();
        // Removes only while attached, so hiding a layer that is already hidden does nothing.
        if(parentView != null && attached) {
            parentView.removeView(layoutContainer);
            attached = false;
        }
    }

    @Override
    public void initViews() {
        layoutContainer = (RelativeLayout) LayoutInflater.from(context).inflate(LayoutIds.licenseMaskLayout,null);
        // When the grading config flags a low-end device, the container gets a flat color instead
        // of the background drawable.
        if(GradingCenter.getDefaultConfig().valueBool("low-device")){
            layoutContainer.setBackgroundColor(ColorUtils2.parseColor("#01050D"));
        }
        else{
            layoutContainer.setBackgroundResource(DrawableRes.maskLayerBackground);
        }
        licenseButton = (TextView) layoutContainer.findViewById(ViewIds.licenseButton);
        closeButton = (ImageView) layoutContainer.findViewById(ViewIds.closeButton);

        licenseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null)
                    presenter.openLicenseConfirm();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter!=null)
                    presenter.onSeek(1);
            }
        });
    }

    @Override
    public boolean isDisplayable() {
        return attached;
    }

}
