/*
 * Holds the views a host registers for one ad identifier: container, click views, exposure views
 * and main view. mergeWith folds a later registration into this one in place, appending lists and
 * filling only null fields.
 */
package ad.union;

import android.view.View;
import android.view.ViewGroup;

import com.norvabex.ads.AdInteractionListener;

import java.util.List;

import ads.tunnel.CupidLog;

class ViewInteractionInfo {
        List<View> clickViews, exposureViews;
        View mainView;
        ViewGroup container;

        /**
         * The listener argument is not stored.
         */
        ViewInteractionInfo(ViewGroup container, List<View> clickViews, List<View> exposureViews, View mainView, AdInteractionListener adInteractionListener) {
            this.container = container;
            this.clickViews = clickViews;
            this.exposureViews = exposureViews;
            this.mainView = mainView;
        }

        /**
         * Returns this, modified. Lists are appended with addAll, so an existing list must be
         * mutable; an exception stops the merge part-way and is only logged.
         */
        ViewInteractionInfo mergeWith(ViewInteractionInfo other) {
            if (other == null) {
                return this;
            }
            try {
                if (clickViews == null) {
                    this.clickViews = other.clickViews;
                } else {
                    this.clickViews.addAll(other.clickViews);
                }
                if (exposureViews == null) {
                    this.exposureViews = other.exposureViews;
                } else {
                    this.exposureViews.addAll(other.exposureViews);
                }
                if (this.mainView == null) {
                    this.mainView = other.mainView;
                }
                if (this.container == null) {
                    this.container = other.container;
                }
            } catch (Exception e) {
                CupidLog.errorWithException("merge view: ", e);
            }
            return this;
        }
    }
