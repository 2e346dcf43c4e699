/*
 * Display callbacks for page data, a coupon list, loading state and login success.
 */
package app.view2;

import app.vipinfo.CouponList;
import app.vipinfo.PageData;

public interface AccountView {
    void showResult(PageData data);

    void showFlow(CouponList data);

    void showOptions(PageData data);

    void showLoading();

    void dismissLoading();

    void showLoginSuccess();

}
