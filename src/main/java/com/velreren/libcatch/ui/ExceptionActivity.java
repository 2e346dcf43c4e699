/*
 * Shows caught exceptions one at a time, in arrival order, in a dialog-style activity. Each
 * incoming intent becomes a queued record. The record on screen is replaced when the user picks an
 * action, until the queue is empty and the activity really finishes. The title shows the position
 * of the record on screen and the number of records received so far. An optional listener from
 * CatchManager is told when a record is shown, acted on and finished. A countdown mode hides every
 * choice except timed ignore and copy.
 */
package com.velreren.libcatch.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velreren.libcatch.CatchManager;
import com.velreren.libcatch.R;
import com.velreren.libcatch.WhiteList;
import com.velreren.libcatch.callback.ExceptionListener;
import com.velreren.libcatch.util.CatchLogger;
import com.velreren.libcatch.util.StackTraces;

import java.util.LinkedList;
import java.util.Queue;

public class ExceptionActivity extends Activity implements View.OnClickListener {

    private TextView mTextView;
    private TextView mTitleView;
    private TextView subTitleView;
    private Button forceCloseButton;
    private Button ignoreButton;
    private Button addToWhiteListButton;
    private Button ignoreTimeoutButton;
    private Button copyButton;

    private ExceptionListener listener;
    /**
     * totalCount grows with every intent received and currentIndex with every record shown, so a
     * second arrival while the first is on screen makes the title read 1 of 2.
     */
    private int totalCount;
    private int currentIndex;
    private ExceptionRecord currentRecord;
    /**
     * Records waiting to be shown; currentRecord has already been removed from this queue.
     */
    private final Queue<ExceptionRecord> pendingRecords = new LinkedList<ExceptionRecord>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CatchLogger.log("enter exception activity");
        setContentView(R.layout.activity_exception);
        mTextView = (TextView) findViewById(R.id.text_view);
        mTitleView = (TextView) findViewById(R.id.title);
        subTitleView = (TextView) findViewById(R.id.sub_title);
        forceCloseButton = (Button) findViewById(R.id.btn_force_close);
        ignoreButton = (Button) findViewById(R.id.btn_ignore);
        addToWhiteListButton = (Button) findViewById(R.id.btn_add_to_white_list);
        ignoreTimeoutButton = (Button) findViewById(R.id.btn_ignore_timeout);
        copyButton = (Button) findViewById(R.id.btn_copy);

        forceCloseButton.setOnClickListener(this);
        ignoreButton.setOnClickListener(this);
        addToWhiteListButton.setOnClickListener(this);
        ignoreTimeoutButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);


        // The listener is read once here; a null listener just skips every callback below.
        listener = CatchManager.getInstance().getExceptionListener();
        // The launching intent goes through the same enqueue path as later intents, and it must
        // run before showNextRecord, which does nothing on an empty queue.
        onNewIntent(getIntent());

        showNextRecord();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra leaves exception or module null and still queues a record.
        Throwable exception = (Throwable) intent.getSerializableExtra("exception");
        boolean countDown = intent.getBooleanExtra("countDown", false);
        // Once any intent asks for the countdown, the buttons stay in countdown mode for every
        // later record, and each such intent starts another countdown chain.
        if (countDown) {
            showIgnoreTimeoutOnly();
        }

        String module = intent.getStringExtra("module");

        pendingRecords.add(new ExceptionRecord(exception, module));
        totalCount++;

        updateTitle();
    }

    private void startFadeAnimation(View... views) {
        Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        // 3000 / 10 gives a 300 ms fade.
        animation.setDuration(3000 / 10);
        for (View v : views) {
            v.startAnimation(animation);
        }
    }

    private void showIgnoreTimeoutOnly() {
        ignoreButton.setVisibility(View.GONE);
        addToWhiteListButton.setVisibility(View.GONE);
        forceCloseButton.setVisibility(View.GONE);
        ignoreTimeoutButton.setVisibility(View.VISIBLE);
        copyButton.setVisibility(View.VISIBLE);
        // Ten one-second steps, after which the timed ignore button clicks itself.
        startCountDown(10);
    }

    private void showNextRecord() {
        if (pendingRecords.isEmpty()) {
            return;
        }

        currentIndex++;
        // poll cannot return null here because of the empty check above.
        currentRecord = pendingRecords.poll();

        mTextView.setText(StackTraces.getStackTraceString(currentRecord.exception));
        subTitleView.setText(getString(R.string.exception_sub_title, currentRecord.module));
        startFadeAnimation(mTextView, subTitleView);

        // onShow fires once per record, after its text is on screen.
        if (listener != null) {
            listener.onShow(currentRecord.module, currentRecord.exception);
        }
        updateTitle();
    }

    private void updateTitle() {
        mTitleView.setText(getString(R.string.exception_title, currentIndex, totalCount));
    }

    /**
     * Counts down by re-posting itself each second: startCountDown(10) labels the button 10
     * through 1, then the call with 0 simulates a click, which goes through onClick and finish().
     */
    private void startCountDown(final int seconds) {
        if (seconds == 0) {
            ignoreTimeoutButton.performClick();
        } else {
            ignoreTimeoutButton.setText("忽略(" + seconds + "s)");
            ignoreTimeoutButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stops the chain once the activity is finishing, so no stale click fires
                    // afterwards.
                    if (!isFinishing()) {
                        startCountDown(seconds - 1);
                    }
                }
            }, 1000);
        }
    }

    /**
     * Closing a record only finishes the activity when nothing is queued; otherwise it advances to
     * the next record and keeps the activity open.
     */
    @Override
    public void finish() {
        // Captured first because showNextRecord overwrites currentRecord, and onFinish must name
        // the record that was closed.
        ExceptionRecord finishedRecord = currentRecord;
        if (pendingRecords.isEmpty()) {
            CatchLogger.log("exception dialog finished");
            super.finish();
        } else {
            showNextRecord();
        }
        if (listener != null) {
            listener.onFinish(finishedRecord.module, finishedRecord.exception);
        }
    }

    @Override
    public void onBackPressed() {
        // Activity.onBackPressed calls finish(), which may advance to the next record, so the
        // record being dismissed is saved beforehand.
        ExceptionRecord backRecord = currentRecord;
        super.onBackPressed();
        CatchLogger.log("btn back click");
        if (listener != null) {
            listener.onAction(backRecord.module, backRecord.exception, "back");
        }
    }

    @Override
    public void onClick(View v) {
        // A view's String tag is passed through as the action name; untagged views report no
        // action.
        if (listener != null && v.getTag() instanceof String) {
            listener.onAction(currentRecord.module, currentRecord.exception, (String) v.getTag());
        }

        if (v.getId() == R.id.btn_force_close) {
            CatchLogger.log("btn force close click");
            // Rethrows from the click handler, so the exception leaves the UI thread's event
            // handling; a checked Throwable is wrapped because only unchecked ones can be thrown
            // here.
            if (currentRecord.exception instanceof RuntimeException) {
                throw (RuntimeException) currentRecord.exception;
            } else {
                throw new RuntimeException(currentRecord.exception);
            }
        } else if (v.getId() == R.id.btn_add_to_white_list) {
            CatchLogger.log("btn add to white list click");
            // Adds the exception to the module's rule list and then falls through to finish() like
            // a plain ignore.
            WhiteList.forModule(currentRecord.module).getRules().add(currentRecord.exception);
        } else if (v.getId() == R.id.btn_ignore) {
            CatchLogger.log("btn ignore click");
        } else if (v.getId() == R.id.btn_ignore_timeout) {
            CatchLogger.log("btn ignore timeout click");
        } else if (v.getId() == R.id.btn_copy) {
            // Copy keeps the current record on screen whether or not the clipboard service exists,
            // so it returns before finish().
            CatchLogger.log("btn copy timeout click");
            ClipboardManager cbMgr = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (cbMgr != null) {
                cbMgr.setPrimaryClip(ClipData.newPlainText(null, mTextView.getText()));
                Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
                return;
            }
            return;
        } else {
            return;
        }
        // Reached only by the white-list, ignore and timed-ignore buttons.
        finish();
    }

    /**
     * Pairs a caught exception with the module name it was reported for.
     */
    private static class ExceptionRecord {
        private Throwable exception;
        private String module;

        private ExceptionRecord(Throwable exception, String module) {
            this.exception = exception;
            this.module = module;
        }
    }
}
