/*
 * Base activity for screens that host a SapiWebView. Each subclass first assigns sapiWebView from
 * its layout and then calls addCustomView. That call attaches retry views for the no-network and
 * timeout states, plus a thin horizontal progress bar. Tapping either retry view hides it and
 * reloads the page.
 */
package org.velreren.android.video.ui.account.sns;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.utils.SapiUtils;
import com.iqiyi.passportsdk.utils.PassportLog;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;

public class BaiduBaseActivity extends AccountBaseActivity {
    /**
     * Assigned by subclasses before addCustomView runs, because that method dereferences it
     * without a null check.
     */
    protected SapiWebView sapiWebView;
    /**
     * Result code that subclasses send to the binder when authorization fails. It differs from
     * Activity.RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static final int RESULT_FAIL = 111;

    protected void addCustomView() {
        LayoutInflater songLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View noNetworkView = songLayoutInflater.inflate(R.layout.psdk_load_data_exception_hint, null);
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hide and reload are posted to the web view's queue, so they run after the
                // current click has been dispatched.
                sapiWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        noNetworkView.setVisibility(View.INVISIBLE);
                        sapiWebView.reload();
                    }
                });
            }
        });
        sapiWebView.setNoNetworkView(noNetworkView);

        final View timeoutView = songLayoutInflater.inflate(R.layout.psdk_load_data_exception, null);
        timeoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sapiWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        timeoutView.setVisibility(View.INVISIBLE);
                        sapiWebView.reload();
                    }
                });
            }
        });
        sapiWebView.setTimeoutView(timeoutView);

        try {
            // The bar is full width and 2 dp tall, converted to pixels by SapiUtils.dip2px, and it
            // sits at x 0, y 0 of the absolute layout. A failure while building it is only logged,
            // so the page still loads without a progress bar.
            ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                    AbsoluteLayout.LayoutParams.MATCH_PARENT,
                    SapiUtils.dip2px(this, 2),
                    0,
                    0);
            progressBar.setLayoutParams(params);
            sapiWebView.setProgressBar(progressBar);
        } catch (Throwable throwable) {
            PassportLog.d("AccountBaseActivity", throwable.getMessage());
        }
    }

}
