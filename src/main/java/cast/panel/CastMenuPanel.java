/*
 * Shows a bottom-anchored popup that lists cast resolutions and reports choices and close requests
 * through a Listener. refreshSelection must run before the popup is shown. It reads rates from
 * DlanPlayDataCenter, records in hasBlocked whether any rate item is enabled, and stores the
 * primary and alternate lists. onPopupShown then fills the list adapter from those lists, shows or
 * hides the footer entry, sends pingbacks and locks orientation. The content view is inflated once
 * and reused on each show.
 */
package cast.panel;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.cast.CastUtils;
import app.cast.DlanPingback;
import app.cast.PassportUtils;
import app.cast.PlayerUtils;
import app.device2.Logger2;
import app.dlna.RateAdapter;
import app.player2.DlanPlayDataCenter;
import com.velreren.baselib.utils.StringUtils2;
import dlan.module.DlanSessionHolder;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ContextUtils;

public class CastMenuPanel extends PopupConfig implements AbstractDlanController.ValueReadyListener
{
	private int streamType = 0;
    private TextView titleView;
   	private ImageView closeButton;
	private ListView listView;
    private RateAdapter adapter;

    private View rootView;
    private TextView mldlButton;
    private String mldlLabel = "";
    /**
     * Held weakly so the panel does not keep the activity alive; get() can return null, and that
     * value is passed on to RateAdapter and CastUtils.isFullScreen.
     */
    private WeakReference<Activity> activityRef;
	private Listener listener;
	/**
	 * Set to true in collectResolutions when any non-null rate item is enabled in a non-zero cast
	 * mode, and set to false only when the cast mode is 0.
	 */
	private boolean hasBlocked = false;
	private RelativeLayout mldlContainer;
	/**
	 * Both lists stay null until refreshSelection runs with a non-null listener.
	 */
	private List<Integer> primaryList;
	private List<Integer> secondaryList;

	public CastMenuPanel(Activity activity, Listener listener, int streamType)
	{
		activityRef = new WeakReference<>(activity);
		this.listener = listener;
		this.streamType = streamType;
	}

	@Override
	protected int getAnimationStyle()
	{
		return castres.PanelLayout.popupAnimation;
	}

	@Override
	public void onValueReady(Integer integer)
	{
		if (listener != null)
		{
			listener.onResolutionPicked(integer);
		}
	}

    @Override
    public float getDimAmount()
    {
        return 0.5F;
    }

	@Override
	protected int getGravity() {
		return Gravity.BOTTOM;
	}

	@Override
	protected int getPopupHeight() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	@Override
	protected int getPopupWidth() {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	protected View createContentView(Activity activity)
	{
		// Inflation and listener wiring happen only on the first call; later calls return the same
		// rootView.
		if (rootView == null)
		{
			rootView = View.inflate(ContextUtils.getOriginalContext(QyContext.getAppContext()), castres.LayoutIds.ratePanel, null);
			listView = (ListView) rootView.findViewById(castres.ViewIds.rateList);
			View footer = View.inflate(ContextUtils.getOriginalContext(QyContext.getAppContext()), castres.LayoutIds.rateFooter, null);
			// The footer is added here, before refreshList first calls setAdapter.
			listView.addFooterView(footer);

			closeButton = (ImageView) rootView.findViewById(castres.ViewIds.closeButton);
			titleView = (TextView) rootView.findViewById(castres.ViewIds.title);
			titleView.setText(castres.StringRes.panelTitle);
			mldlButton = (TextView) footer.findViewById(castres.ViewIds.mldlButton);
			mldlContainer = (RelativeLayout) footer.findViewById(castres.ViewIds.mldlContainer);
			mldlLabel = QyContext.getAppContext().getString(castres.StringRes.mldlLabel);

			mldlButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view)
				{
					// An empty stored URL opens nothing, but the pingback below is still sent.
					String url = SharedPreferencesFactory.get(QyContext.getAppContext(), "cast_stream", "");
					if (!TextUtils.isEmpty(url))
					{
						PlayerUtils.openUrlWithTitle(QyContext.getAppContext(), streamType, url, mldlLabel);
					}
					DlanPingback.sendEventPingback(DlanPingback.CastChannel.CAST_ALT, 20, null, "cast_f_control", "cast_ml_dl", "cast_mldl");
				}
			});

			closeButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (listener != null)
					{
						// The pingback is sent only when a listener exists to handle the close.
						listener.onCloseRequested();
						DlanPingback.sendEventPingback(DlanPingback.CastChannel.CAST_ALT, 20, null, "cast_f_control", null, "cast_qxd_off");
					}
				}
			});
		}

		return rootView;
	}

	@Override
	public void onPopupShow()
	{
		// Called when the popup is dismissed: the orientation lock set in onPopupShown is
		// released.
		PlayerUtils.setOrientationLock(streamType, false);
	}

	@Override
	public void onPopupShown()
	{
		// Uses the lists stored by the last refreshSelection call.
		refreshList(primaryList, secondaryList);
		updateMldlVisibility();
		DlanPingback.sendEventPingback(DlanPingback.CastChannel.CAST_ALT, 21, null, "cast_f_control", "cast_ml_list", null);
		// The lock set here is released in onPopupShow.
		PlayerUtils.setOrientationLock(streamType, true);
	}

	private void updateMldlVisibility()
	{
		if (mldlContainer != null)
		{
			PlayerDlanController controller = DlanSessionHolder.getInstance().getDlanPlayer();
			// The footer shows only when a controller exists, some rate is enabled, the user has
			// no privilege and the controller has no cast device; any other case hides it.
			if ((controller != null) && (hasBlocked) && !PassportUtils.hasAnyPrivilege() && !controller.hasCastDevice())
			{
				mldlContainer.setVisibility(View.VISIBLE);
				DlanPingback.sendEventPingback(DlanPingback.CastChannel.CAST_ALT, 21, null, "cast_f_control", "cast_ml_dl", null);
			}
			else
			{
				mldlContainer.setVisibility(View.GONE);
			}
		}
	}

	private List<Integer> collectResolutions()
	{
		// In mode 0 this empty list is replaced by the data center's id list; otherwise it
		// collects the rate of each non-null item, skipping null items.
		List<Integer> rates = new ArrayList<Integer>();
		if (0 == DlanPlayDataCenter.getInstance().getCastMode())
		{
			rates = DlanPlayDataCenter.getInstance().getRateIds();
			hasBlocked = false;
		}
		else
		{
			List<DlanPlayDataCenter.RateItem> rateItemList = DlanPlayDataCenter.getInstance().getRateItems();
			for (DlanPlayDataCenter.RateItem item : rateItemList)
			{
				if (item != null)
				{
					rates.add(item.rate);
					if (item.getEnabled())
					{
						hasBlocked = true;
					}
				}
			}
		}
		return rates;
	}

	public void refreshSelection()
	{
		// Without a listener, the stored lists keep their previous values.
		if (listener != null)
		{
			List<Integer> rates = collectResolutions();
			primaryList = DlanPlayDataCenter.getInstance().filterSupportedRates(rates);
			secondaryList = DlanPlayDataCenter.getInstance().filterAlternateRates(rates);
		}
	}

	private void refreshList(List<Integer> primaryList, List<Integer> secondaryList)
	{
		try
		{
			if (adapter == null)
			{
				adapter = new RateAdapter(activityRef.get(), this, true);
			}
			List<Integer> result = new ArrayList<Integer>();
			//assemble resolution list
			if (StringUtils2.isEmpty(secondaryList) || (DlanPlayDataCenter.getInstance().getCastMode() != 0))
			{
				result.addAll(primaryList);
			}
			else
			{
				// Stays 0 when there is no current session object.
				int currentRate = 0;
				if (DlanPlayDataCenter.getInstance().getQimo() != null)
				{
					currentRate = DlanPlayDataCenter.getInstance().getQimo().getResolution();
				}
				int primaryRate = DlanPlayDataCenter.getInstance().resolveRate(currentRate);
				int secondaryRate = DlanPlayDataCenter.getInstance().resolveAlternateRate(currentRate);
				// pick the list that the current rate belongs to
				if ((currentRate == primaryRate) && (secondaryRate > 0))
				{
					result.addAll(primaryList);
				}
				else if ((currentRate == primaryRate) && (secondaryRate < 0))
				{
					result.addAll(primaryList);
				}
				else if ((currentRate == secondaryRate) && (primaryRate > 0))
				{
					result.addAll(secondaryList);
				}
				else if ((currentRate == secondaryRate) && (primaryRate < 0))
				{
					result.addAll(secondaryList);
				}
			}
			//send 4K_block action
			for (int i = 0; i < result.size(); i++)
			{
				if (DlanPlayDataCenter.getInstance().isPartnerType(result.get(i)))
				{
					String blockId = CastUtils.isFullScreen(activityRef.get()) ? "cast_f_control" : "cast_h_control";
					DlanPingback.sendEventPingback(DlanPingback.CastChannel.CAST_ALT, 21, null, blockId, "cast_4K_block", null);
				}
			}
			adapter.setRates(result);
			// The adapter is set again on every show, rebinding the list to the newly assigned
			// rates.
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		catch (Exception e)
		{
			// When logging is enabled the failure propagates; otherwise it is printed and the
			// panel keeps its previous list contents.
			if (Logger2.isEnabled()) throw e;
			e.printStackTrace();
		}
	}

	/**
	 * Within this panel, only onResolutionPicked and onCloseRequested are called.
	 */
	public static interface Listener
	{
		void onAutoSwitchChanged(boolean flag);

		void onCloseRequested();

		void onResolutionPicked(Integer rate);

		void onSpeedSelected(int speed);

		void onStreamTypeChanged(int streamType);

        void onRefresh();

		boolean isMuted();

        boolean canPlaySpeed();
	}
}
