/*
 * Wraps a mask layer and maps the mask-layer lifecycle onto it: show attaches the layer, hide and
 * release detach it, and isShowing reports its attached state.
 */
package app.license;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerListener;
import app.masklayer2.MaskLayerWrapper;

import org.velreren.context.QyContext;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class LicenseMaskPresenter extends MaskLayerWrapper {

    private MaskLayerListener listener;
    public LicenseMaskPresenter(AbsPlayerMaskLayer absPlayerMaskLayer) {
        this.layer = absPlayerMaskLayer;
        // Registers itself as the layer's delegate so the layer's button clicks reach
        // openLicenseConfirm and onSeek.
        layer.setDelegate(this);
    }

    @Override
    public void onSeek(int position) {
        if(listener!=null)
            listener.onInteractChanged(position);
    }

    @Override
    public MaskLayerWrapper createView() {
        return this;
    }

    public void openLicenseConfirm(){
        // Opens the license confirmation screen through the router, from the application context,
        // with forceDark set to true.
        QYIntent qyIntent = new QYIntent("iqiyi://router/license_confirm");

        qyIntent.withParams("forceDark", true);
        ActivityRouter.getInstance().start(QyContext.getAppContext(), qyIntent);
    }

    @Override
    public void setInteractListener(MaskLayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        if(layer!= null){
            layer.refresh();
        }
    }
    @Override
    public void hide() {
        if(layer!= null){
            layer.prepareView();
        }
    }

    @Override
    public boolean isShowing() {
        return layer!=null? layer.isDisplayable():false;
    }

    @Override
    public void release() {
        // Detaches only while the layer is shown, whereas hide calls prepareView unconditionally.
        if(layer!= null && layer.isDisplayable()){
            layer.prepareView();
        }
    }
}
