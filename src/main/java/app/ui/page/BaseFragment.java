/*
 * Adds page-id persistence, host binding and lifecycle logging to PageFragment.
 * onSaveInstanceState stores the page id and onCreate restores it, so a fragment the system
 * recreates keeps the id the navigator matches it by. onCreateView inflates the subclass's layout
 * id, and if inflation fails it finishes the host activity and returns null.
 */
package app.ui.page;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.android.video.ui.account.base.PUIPageActivity;

import com.iqiyi.passportsdk.utils.PassportLog;
import ui.view.ViewTreeApplier;

public class BaseFragment extends PageFragment {

	/**
	 * Set in onAttach only when the host is a PUIPageActivity; for any other host it stays null.
	 */
	public PUIPageActivity activity;

	public String getPageKey() {
		return null;
	}

	public void onPageVisible() {
	}

	/**
	 * 返回Fragment的LayoutId
	 *
	 * @return int
	 */
	protected int getContentLayoutId() {
		// Subclasses are expected to override this. Inflating id 0 throws, which
		// inflateContentView turns into finishing the activity.
		return 0;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		bindActivity(context);
		PassportLog.log(getClass().getSimpleName(), "onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PassportLog.log(getClass().getSimpleName(), "onCreate");
		if (savedInstanceState != null) {
			int pageId = savedInstanceState.getInt("pageId", -1);
			PassportLog.log(getClass().getSimpleName(), "onCreate restore pageId=" + pageId);
			// -1 is the default when the key is absent, so the field is overwritten only by an id
			// that was actually saved.
			if (pageId != -1) {
				this.setPageId(pageId);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater,container,savedInstanceState);

		PassportLog.log(getClass().getSimpleName(), "onCreateView");
		return inflateContentView(inflater, container, getContentLayoutId());
	}


	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// Saved under the same "pageId" key that onCreate reads back.
		savedInstanceState.putInt("pageId", this.getPageId());

		PassportLog.log(getClass().getSimpleName(), "onSaveInstanceState ");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		PassportLog.log(getClass().getSimpleName(), "onViewCreated");
		ViewTreeApplier.incrementCounter();
	}

	private View inflateContentView(LayoutInflater inflater, ViewGroup container, int layoutId) {
		try {
			return inflater.inflate(layoutId, container, false);
		} catch (Throwable ex) {
			PassportLog.log("buildContentView", ex.getMessage());
			activity.finish();
		}
		return null;
	}

	private void bindActivity(Context context) {
		if (context instanceof PUIPageActivity) {
			activity = (PUIPageActivity) context;
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{" + getTag() + " " + hashCode() + "}";
	}
}
