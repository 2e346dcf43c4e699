/*
 * Links the list panel's view, typed to this presenter, with a presenter that handles row clicks
 * and animated hiding.
 */
package com.iqiyi.videoview.panelservice.lannedor;

import android.view.View;

import com.iqiyi.videoview.panelservice.IRightPanelCommonView;

public interface RightPanelLanneDorContract {
    interface IView extends IRightPanelCommonView<IPresenter> {
    }

    interface IPresenter {
        void onItemClick(View view);
        void hidePanelWithAnim();
    }
}
