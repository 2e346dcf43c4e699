package com.iqiyi.pay.monthly.contracts;

import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.pay.monthly.models.MonthlyCancelStepOneResult;
import com.iqiyi.pay.monthly.models.MonthlyOpenResult;
import com.iqiyi.pay.monthly.models.MonthlyRights;
import java.util.List;

/**
 * MVP contract of the auto-renew management page: what its presenter and view call on each other.
 */
public interface IAutoRenewContract {

    interface IAutoRenewPresenter {

        void cancelMonthlyStepOne(String vipType);

        void cancelMonthlyStepThreeRequest(String vipType, String cancelTag);

        void cancelMonthlyStepThreeRequest(MonthlyRights rights);

        void cancelMonthlyStepTwoRequest(String vipType);

        void getMonthlyStatus(String vipType);

        void getPrivilegeInfo(String vipType);

        void openAutoRenew(String vipType);
    }

    interface IAutoRenewView extends IBaseView<IAutoRenewPresenter> {

        void cancelMonthlyStepThree(String code);

        void cancelMonthlyStepTwo();

        void dismissLoading();

        void setPresenter(IAutoRenewContract.IAutoRenewPresenter presenter);

        void showBindPaytypeDialog(List<MonthlyOpenResult.BindPayType> bindPayType);

        void showCancelResult(String code);

        void showCancelStepOne(MonthlyCancelStepOneResult monthlyCancelStepOneResult);

        void showCancelStepTwo(MonthlyCancelStepOneResult monthlyCancelStepOneResult);

        void showDefaultLoading();

        void updateView(MonthlyRights monthlyRights);
    }
}
