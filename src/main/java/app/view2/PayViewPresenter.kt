/*
 * Requests coupon and product data for the payment screen and hands the results to an AccountView
 * held through a weak reference. Each callback re-reads that reference and does nothing once the
 * view is gone, so a late reply never touches a released view.
 */
package app.view2

import app.evdedor.MultiIdentityRequest
import app.evdedor.PayRequest
import app.evdedor.ProductListRequest
import app.vipinfo.CouponList
import app.vipinfo.PageData
import org.velreren.android.corejar.debug.DebugLog
import request.ResultCallback
import java.lang.ref.WeakReference

class PayViewPresenter(payView: AccountView) {

    private val TAG = "PayViewPresenter"

    //弱引用
    private var payViewRef: WeakReference<AccountView>? = WeakReference(payView)

    fun loadPageData() {
        val pRequest = MultiIdentityRequest.buildMultiIdentityRequest("iQiyiVoiceApp")

        pRequest.sendRequest(object : ResultCallback<CouponList> {
            override fun onFailure(e: Exception?) {
                // A failure reaches the view as showFlow(null), so showFlow must accept null.
                payViewRef?.get()?.showFlow(null)
            }

            override fun onResponse(data: CouponList?) {
                payViewRef?.get()?.showFlow(data)
            }
        })
    }
    /**
     * showResultPage picks the view method for a non-null reply: true calls showResult(p) and
     * false calls showOptions(p). A failure or a null reply ends with dismissLoading, while a
     * non-null reply does not call it here.
     */
    fun loadVipStore(vipStoreParams: PayRequest, showResultPage: Boolean) {
        // Every callback path that still finds the view hides the loading bar (showLoginSuccess) to pair with this call.
        payViewRef?.get()?.showLoading();
        val pRequest = ProductListRequest.buildProductListRequest(vipStoreParams)
        DebugLog.i(TAG,"LoadVipStore Url: ${pRequest.getUrl()}")
        pRequest.sendRequest(object : ResultCallback<PageData>{
            override fun onFailure(error: java.lang.Exception?) {
                DebugLog.i(TAG,"loadPayData failed")
                val view = payViewRef?.get()
                if(view != null){
                    view.showLoginSuccess()
                    view.dismissLoading()
                }
            }
            override fun onResponse(p: PageData?) {
                DebugLog.i(TAG,"loadPayData success")
                val view = payViewRef?.get()
                if(view != null){
                    view.showLoginSuccess()
                    if (p != null) {
                        if (showResultPage) {
                            view.showResult(p)
                        } else {
                            view.showOptions(p)
                        }
                    }else{
                        view.dismissLoading()
                    }
                }
            }

        })
    }
}
