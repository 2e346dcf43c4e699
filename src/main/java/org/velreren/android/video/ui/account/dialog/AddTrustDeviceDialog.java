package org.velreren.android.video.ui.account.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.mdevice.MdeviceApi;
import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.utils.PToast;

import org.json.JSONArray;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.mdevice.AddTrustDeviceAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the online devices that can become trusted devices; the ticked ones are added when the
 * user confirms, and the trusted devices are read anew before the dialog closes.
 */
public class AddTrustDeviceDialog extends DialogFragment {
    /** The lock login status sent with the devices: the login protection stays on. */
    private static final String LOCK_LOGIN_ON = "1";
    private final List<OnlineDeviceInfo.Device> selected = new ArrayList<>();
    private DialogInterface.OnDismissListener onDismissListener;
    private AddTrustDeviceAdapter adapter;
    private View rootView;

    public void setOnDismiss(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    /** Ticks (add) or unticks a device. */
    public void recordDevices(OnlineDeviceInfo.Device device, boolean add) {
        if (add) {
            if (!selected.contains(device)) {
                selected.add(device);
            }
        } else {
            selected.remove(device);
        }
    }

    public int getDialogHeight() {
        return rootView != null ? rootView.getHeight() : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        RecyclerView list = new RecyclerView(getActivity());
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AddTrustDeviceAdapter(getActivity(), this);
        list.setAdapter(adapter);
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView confirm = new TextView(getActivity());
        confirm.setGravity(Gravity.CENTER);
        confirm.setText(R.string.psdk_add_trust_device);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        confirm.setPadding(padding, padding, padding, padding);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSelected();
            }
        });
        layout.addView(confirm);
        rootView = layout;
        loadDevices();
        return layout;
    }

    private void loadDevices() {
        OnlineDeviceInfo cached = MdeviceCache.get().getAddToTrustDevices();
        if (cached != null) {
            adapter.setData(cached.device_list);
            return;
        }
        MdeviceApi.getOnlineDeviceForAddToTrustList(new ICallback<OnlineDeviceInfo>() {
            @Override
            public void onSuccess(OnlineDeviceInfo info) {
                MdeviceCache.get().setAddToTrustDevices(info);
                if (isAdded() && info != null) {
                    adapter.setData(info.device_list);
                }
            }

            @Override
            public void onFailed(Object error) {
                if (isAdded()) {
                    PToast.toast(getActivity(), R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    private void addSelected() {
        if (selected.isEmpty()) {
            dismiss();
            return;
        }
        List<String> ids = new ArrayList<>();
        for (OnlineDeviceInfo.Device device : selected) {
            ids.add(device.deviceId);
        }
        MdeviceApi.addDeviceToTrustList(new ICallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray result) {
                MdeviceCache.get().setAddToTrustDevices(null);
                refreshTrustDevices();
            }

            @Override
            public void onFailed(Object error) {
                if (isAdded()) {
                    PToast.toast(getActivity(), R.string.psdk_tips_network_fail_and_try);
                }
            }
        }, LOCK_LOGIN_ON, TextUtils.join(",", ids));
    }

    private void refreshTrustDevices() {
        MdeviceApi.getTrustDevice(new ICallback<OnlineDeviceInfo>() {
            @Override
            public void onSuccess(OnlineDeviceInfo info) {
                MdeviceCache.get().setTrustDevices(info);
                if (isAdded()) {
                    dismiss();
                }
            }

            @Override
            public void onFailed(Object error) {
                if (isAdded()) {
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
