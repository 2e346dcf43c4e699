/*
 * Defines the contract between the main screen's presenter and view. The presenter takes lifecycle
 * and intent callbacks forwarded from the host, while the view exposes layout, navigation, title
 * and translation controls plus its activity and two handlers for the presenter to drive.
 */
package org.velreren.video.homepage.contract;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.video.base.IBasePresenter;
import org.velreren.video.base.IBaseView;

public interface IMainContract {

    /**
     * Receives activity events the view forwards (result, start, new intent) and navigation setup
     * requests.
     */
    interface IMainPresenter extends IBasePresenter {

        void initQYNavigation();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onStart();

        void onNewIntent(Intent intent);

        void keepOnBackground();

        /**
         * The runnable may be null here, while the view-side method of the same name carries no
         * nullability annotation.
         */
        void executeActionLoadDelay(@Nullable Runnable runnable);

    }

    interface IMainView extends IBaseView<IMainPresenter> {

        void setTheme();

        void initVariables(int fromWhere);

        void setMainContainer();

        void initNavi();

        void hideTitleLayout(boolean hasUpdateVersion);

        void recoverSavedObjState(Bundle savedInstanceState);

        void executeActionLoadDelay(Runnable runnable);

        void setContentView(@LayoutRes int layoutResID);

        void updateTranslationY(float translationY);

        float getCurrentTranslationY();

        void setContentMarginBottom(int bottomMarginTop);

        /**
         * Paired with isViewLoadFinish so callers can record and later query whether loading has
         * completed.
         */
        void setViewLoadFinish(boolean finish);

        boolean isViewLoadFinish();

        void setLayoutFullScreen(int fullScreenResourceId);

        void showPlayerUi();

        void showTitleLayout(boolean hasUpdateVersion);

        /**
         * Both handlers are declared non-null, so presenters can post work without a null check.
         */
        @NonNull
        Handler getWorkHandler();

        @NonNull
        Handler getUiHandler();

        @NonNull
        Activity getActivity();

    }

}
