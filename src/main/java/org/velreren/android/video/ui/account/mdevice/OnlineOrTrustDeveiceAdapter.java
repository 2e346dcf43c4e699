/*
 * Shows the account's devices in a RecyclerView in one of two modes, chosen at construction:
 * online devices, where other rows can be taken offline, or login-protection trust devices, where
 * other rows can be deleted. After the device rows comes one footer row whose content depends on
 * the mode; in trust mode it reads limits from MdeviceCache. A row action opens a ConfirmDialog,
 * then calls MdeviceApi with the device. On success the device is removed from the list and the
 * rows are rebound. On error code P00159 the user is offered phone verification: the device is
 * stored in MdeviceCache, RegisterManager's verify type is set, and the host page is replaced.
 */
package org.velreren.android.video.ui.account.mdevice;

import org.velreren.android.video.ui.account.UiId;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.mdevice.MdeviceApi;
import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.FormatStringUtils;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.psdk.exui.R;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.base.A_BaseUIPageActivity;
import org.velreren.android.video.ui.account.dialog.AddTrustDeviceDialog;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.view.PLinearLayout;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

public class OnlineOrTrustDeveiceAdapter extends RecyclerView.Adapter<OnlineOrTrustDeveiceAdapter.DeviceHolder> {
    /**
     * Page tag sent as the second argument of the click pingback when an online-device offline
     * button is tapped.
     */
    private String rpage;
    /**
     * Holds the list reference given to setData, not a copy, so later removals here change that
     * same list object.
     */
    private List<OnlineDeviceInfo.Device> device_list;
    /**
     * Can be null; it is used only after a successful delete, to fetch the trust list again.
     */
    private PhoneTrustDeviceUI mUiPage;
    public static final int MODE_ONLINE_DEVICE = 0;
    public static final int MODE_TRUST_DEVCE = 1;
    /**
     * One of the two MODE_ constants; it picks the row text, the row action and the footer
     * content.
     */
    private int mode = 0; //0表示是设备管理传入的，1是登录保护信任设备传入的
    /**
     * The constructor casts the given Context to this type, so passing any other Context throws
     * ClassCastException.
     */
    private A_BaseUIPageActivity context;

    /**
     * Starts with an empty list, so the adapter shows nothing, not even the footer, until setData
     * supplies devices.
     */
    public OnlineOrTrustDeveiceAdapter(Context c, int pageMode, String rpage, PhoneTrustDeviceUI uiPage) {
        context = (A_BaseUIPageActivity) c;
        device_list = new ArrayList<>();
        mode = pageMode;
        this.rpage = rpage;
        mUiPage = uiPage;

    }

    /**
     * A null list is stored without notifying, and getItemCount then reports zero.
     */
    public void setData(List<OnlineDeviceInfo.Device> data) {
        device_list = data;
        if (device_list != null) {
            notifyDataSetChanged();
        }

    }

    /**
     * Holds one of two shapes: footer holders set only foot, and device-row holders set only the
     * row views. Binding code must check the position first, or it will read null fields.
     */
    public class DeviceHolder extends RecyclerView.ViewHolder {
        private ImageView iv_device_platform;
        public TextView tv_device_name;
        public TextView tv_device_platform;
        public TextView tv_offline;
        public PLinearLayout foot;
        public TextView tv_playing;

        public DeviceHolder(View itemView, boolean isFoot) {
            super(itemView);
            if (!isFoot) {
                iv_device_platform = (ImageView) itemView.findViewById(R.id.iv_device_platform);
                tv_device_name = (TextView) itemView.findViewById(R.id.tv_device_name);
                tv_device_platform = (TextView) itemView.findViewById(R.id.tv_device_platform);
                tv_offline = (TextView) itemView.findViewById(R.id.tv_offline);
                tv_playing = (TextView) itemView.findViewById(R.id.psdk_tv_playing);
            } else {
                foot = (PLinearLayout) itemView;
            }
        }

    }

    @Override
    public int getItemCount() {
        // Adds one extra slot for the footer. For example, 3 devices give 4 items with the footer
        // at index 3, while a null or empty list gives 0 items and no footer.
        return (null != device_list && device_list.size() > 0) ? device_list.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Device rows fill indexes 0 to size-1, so the index equal to size is the footer, marked
        // as type 1.
        if (position == device_list.size()) {
            return 1;
        } else
            return 0;
    }

    @Override
    public void onBindViewHolder(final DeviceHolder holder, int position) {

        // Returning here matters, because device_list.get(size) would go past the end of the list.
        if (position == device_list.size()) {
            handleBottomLayout(holder.foot);
            return;
        }

        final OnlineDeviceInfo.Device device = device_list.get(position);


        // Values "2" and "3" get the phone and pad icons, and any other value falls back to the PC
        // icon. picType must not be null, because a switch on a String throws NullPointerException
        // on null.
        switch (device.picType) {
            case "2":
                holder.iv_device_platform.setImageResource(R.drawable.psdk_online_device_phone);
                break;
            case "3":
                holder.iv_device_platform.setImageResource(R.drawable.psdk_online_device_pad);
                break;
            default:
                holder.iv_device_platform.setImageResource(R.drawable.psdk_online_device_pc);
                break;

        }

        String deviceName = device.deviceName;
        // Uses deviceType as the label when deviceName is null or empty.
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = device.deviceType;
        }
        holder.tv_device_name.setText(deviceName);

        // The playing badge shows only for the exact value "1". Both branches set visibility, so a
        // recycled row does not keep the badge.
        if ("1".equals(device.isPlaying)) {
            holder.tv_playing.setVisibility(View.VISIBLE);
        } else {
            holder.tv_playing.setVisibility(View.GONE);
        }
        if (mode == MODE_ONLINE_DEVICE) {
            holder.tv_device_platform.setText(String.format("%s  %s", device.location, device.platform));


            // The first row gets a gray label and no action. The listener is cleared on purpose,
            // because a recycled holder may still carry the offline listener from another
            // position.
            if (position == 0) {
                holder.tv_offline.setText(R.string.psdk_account_primarydevice_benji);
                holder.tv_offline.setTextColor(Color.parseColor("#999999"));
                holder.tv_offline.setOnClickListener(null);

            } else {
                holder.tv_offline.setText(R.string.psdk_offline);
                holder.tv_offline.setTextColor(Color.parseColor("#e32024"));
                // Tapping opens a titled confirm dialog. Only its confirm button calls
                // offlineDevice, and cancel only logs a pingback.
                holder.tv_offline.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PassportPingback.click("dev_logout", rpage);
                        PassportPingback.show("dev_offline");
                        ConfirmDialog.show(context, context.getString(R.string.psdk_offline_device), context.getString(R.string.psdk_offline_device_tip),
                                context.getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PassportPingback.click("dev_logcncl", "dev_offline");
                                    }
                                }, context.getString(R.string.psdk_offline_device), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PassportPingback.click("dev_logoutok", "dev_offline");
                                        offlineDevice(device);
                                    }
                                });

                    }
                });
            }

        } else {

            // Trust mode shows the formatted time the device was added, followed by its type.
            String time = FormatStringUtils.formatTime(device.addTime);
            holder.tv_device_platform.setText(String.format("%s  %s", time, device.deviceType));
            // Red is set for every row first; position 0 then overrides it with gray, so only the
            // other rows stay red.
            holder.tv_offline.setTextColor(Color.parseColor("#eb3f25"));
            if (position == 0) {
                holder.tv_offline.setText(R.string.psdk_account_primarydevice_benji);
                holder.tv_offline.setTextColor(Color.parseColor("#999999"));
                holder.tv_offline.setOnClickListener(null);

            } else {
                holder.tv_offline.setText(R.string.psdk_delete);
                // The click flow mirrors the online mode, but ends in deleteDevice and uses the
                // protection pingback tags.
                holder.tv_offline.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PassportPingback.click("prot_deldev", "prot_ok");

                        PassportPingback.show("prot_confdel");
                        // This call passes a message with no separate title, so it takes one
                        // string argument fewer than the offline dialog.
                        ConfirmDialog.show(context, context.getString(R.string.psdk_delete_device_tip), context.getString(R.string.psdk_btn_cancel),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PassportPingback.click("prot_delcncl", "prot_confdel");
                                    }
                                }, context.getString(R.string.psdk_delete_device), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PassportPingback.click("prot_delok", "prot_confdel");
                                        deleteDevice(device);
                                    }
                                });
                    }
                });
            }

        }
    }

    private void handleBottomLayout(PLinearLayout lineaLayout) {
        if (mode == MODE_ONLINE_DEVICE)//设备管理和增加可信设备显示不一样的文案
            handleDeviceManagerBottom(lineaLayout);
        else
            handleLoginProtectBottom(lineaLayout);
    }

    private void handleDeviceManagerBottom(PLinearLayout lineaLayout) {
        // Wraps content in both directions, so the footer is only as wide as its tip text.
        lineaLayout.setLayoutParams(new PtrAbstractLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tv = new TextView(context);
        LinearLayout.LayoutParams lyp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // LayoutParams margins are in pixels, while setTextSize below uses the default
        // scaled-pixel unit.
        lyp.leftMargin = 24;
        lyp.rightMargin = 30;
        lyp.topMargin = 18;
        tv.setLayoutParams(lyp);
        tv.setLineSpacing(0, 1.2f);//增加行间距
        tv.setText(R.string.psdk_device_page_tip);
        tv.setTextColor(Color.parseColor("#666666"));
        tv.setTextSize(12);

        // Clears the tip left from an earlier bind, so rebinding a recycled footer does not stack
        // several TextViews.
        lineaLayout.removeAllViewsInLayout();
        lineaLayout.addView(tv);


    }


    private void handleLoginProtectBottom(PLinearLayout lineaLayout) {
        // Hides the footer only when the cache holds an add-to-trust list that is present and
        // empty. If the cached object or its list is null, the footer still shows.
        OnlineDeviceInfo trustDevices = MdeviceCache.get().getAddToTrustDevices();
        if (trustDevices != null && trustDevices.device_list != null && trustDevices.device_list.size() == 0)
            lineaLayout.setVisibility(View.GONE);
        else {
            lineaLayout.setVisibility(View.VISIBLE);
            OnlineDeviceInfo trustLimitNum = MdeviceCache.get().getTrustDevices();
            // Stays 0 when no trust devices are cached, so the size check below fails and the
            // disabled limit text is shown.
            int max_num = 0;
            if (trustLimitNum != null) {
                max_num = trustLimitNum.max_num;
            }
            // Removes old children for the same reason as in the device-manager footer.
            if (lineaLayout.getChildCount() > 0)
                lineaLayout.removeAllViews();
            lineaLayout.setLayoutParams(new PtrAbstractLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView tv = new TextView(context);
            // The fixed height and the padding below are raw pixel values.
            tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
            tv.setBackgroundColor(Color.parseColor("#ffffff"));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setPadding(30, 0, 0, 0);

            tv.setTextSize(15);

            // Adding is offered only while the list is shorter than the limit. For example, with
            // max_num 3, two devices give a clickable green entry, and three devices give the
            // dimmed text showing the limit.
            if (null != device_list && device_list.size() < max_num) {
                tv.setText(context.getString(R.string.psdk_add_trust_device));
                tv.setTextColor(Color.argb(255, 11, 190, 6));
                tv.setClickable(true);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PassportPingback.click("dev_protadd", "prot_ok");
                        AddTrustDeviceDialog dialog = new AddTrustDeviceDialog();
                        // When the dialog closes, the rows are rebound from whatever trust devices
                        // MdeviceCache then holds. If the cache has none, the current rows stay
                        // unchanged.
                        dialog.setOnDismiss(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                OnlineDeviceInfo trustDevices = MdeviceCache.get().getTrustDevices();
                                if (trustDevices != null) {
                                    setData(trustDevices.device_list);
                                }
                            }
                        });
                        // The tag identifies this dialog in the activity's support
                        // FragmentManager.
                        dialog.show(context.getSupportFragmentManager(), "addTrustDevice");
                    }
                });

            } else {
                // The limit text wraps max_num, and the span bounds come from its first occurrence
                // in the combined string. For example, a 6-character label and an 8-character tip
                // give the range 7 to 15, because the full-width parenthesis takes index 6.
                String tips = context.getString(R.string.psdk_trust_device_limit, max_num);
                String content = context.getString(R.string.psdk_add_trust_device) + "（" + tips + "）";
                int range_start = content.indexOf(tips);
                int range_end = range_start + tips.length();

                SpannableStringBuilder textSpan = new SpannableStringBuilder(content);
                // AbsoluteSizeSpan built from a plain int takes pixels, so only the limit part is
                // drawn at 24px.
                textSpan.setSpan(new AbsoluteSizeSpan(24), range_start, range_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(textSpan);

                // Uses the same green as the clickable state with alpha 77 of 255 (about 30%),
                // giving a faded, disabled look.
                tv.setTextColor(Color.argb(77, 11, 190, 6));
                tv.setClickable(false);


            }


            lineaLayout.addView(tv);
        }


    }

    @Override
    public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer holders are built in code as an empty PLinearLayout; handleBottomLayout fills it
        // at bind time.
        if (viewType == 1) {
            PLinearLayout ll = new PLinearLayout(context);
            return new DeviceHolder(ll, true);
        }
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.psdk_online_device_item, parent, false);
        return new DeviceHolder(itemView, false);
    }

    /**
     * Shows a loading bar that each of the three callbacks dismisses. The request sends the device
     * along with four empty strings.
     */
    private void deleteDevice(final OnlineDeviceInfo.Device device) {
        context.showLoginLoadingBar(context.getString(R.string.psdk_loading_wait));
        MdeviceApi.deleteDevice(new RequestCallback() {
            @Override
            public void onSuccess() {
                context.dismissLoadingBar();
                // Removes the device from the list shared through setData, writes that list back
                // into the cached trust devices, and rebinds. The local rows and the cache
                // therefore agree before the fresh fetch below.
                device_list.remove(device);
                OnlineDeviceInfo trustDevices = MdeviceCache.get().getTrustDevices();
                trustDevices.device_list = device_list;
                MdeviceCache.get().setTrustDevices(trustDevices);
                setData(device_list);
                PToast.toast(context, R.string.psdk_delete_device_success);
                if (mUiPage != null)//重新拉取可信设备列表
                    mUiPage.getTrustDevice(false);
            }

            @Override
            public void onFailed(String code, String errorInfo) {
                context.dismissLoadingBar();
                // P00159 does not end as a failure toast. It leads to a dialog that offers SMS
                // verification of the user's phone.
                if ("P00159".equals(code)) {
                    PassportPingback.show("prot_delverif");

                    ConfirmDialog.show(context, context.getString(R.string.psdk_delete_device), context.getString(R.string.psdk_offline_device_sms_verify),
                            context.getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PassportPingback.click("prot_verifcncl", "prot_delverif");
                                }
                            }, context.getString(R.string.psdk_please_verify_phone), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PassportPingback.click("prot_delverifgo", "prot_delverif");
                                    // The device is stored as the current device, and verify type
                                    // 3 is set, before switching to the verification entrance page
                                    // with the user's phone number. The offline path uses type 2
                                    // here.
                                    MdeviceCache.get().setCurrentDevice(device);
                                    RegisterManager.getInstance().setVerifyPhone(3);
                                    Bundle args = new Bundle();
                                    String userPhone = PassportUtil.getUserPhone();
                                    args.putString("phoneNumber", userPhone);
                                    context.replaceUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal(), args);
                                }
                            });

                } else
                    PToast.toast(context, R.string.psdk_delete_device_fail);
            }

            @Override
            public void onNetworkError() {
                // Network failures only show a retry toast, and the list is left as it was.
                context.dismissLoadingBar();
                PToast.toast(context, R.string.psdk_tips_network_fail_and_try);
            }
        }, device, "", "", "", "");

    }

    /**
     * Follows the same request and verification flow as deleteDevice. On success, though, it
     * changes only the local list: it does not update MdeviceCache and does not refetch from
     * mUiPage.
     */
    private void offlineDevice(final OnlineDeviceInfo.Device device) {
        context.showLoginLoadingBar(context.getString(R.string.psdk_loading_wait));

        MdeviceApi.offlineDevice(new RequestCallback() {
            @Override
            public void onSuccess() {
                context.dismissLoadingBar();
                // Removes the device from the list shared through setData, then rebinds. If that
                // leaves the list empty, getItemCount drops to zero and the footer disappears too.
                device_list.remove(device);
                setData(device_list);
                PToast.toast(context, R.string.psdk_offline_device_success);

            }

            @Override
            public void onFailed(String errorCode, String errorInfo) {
                context.dismissLoadingBar();
                if ("P00159".equals(errorCode)) {
                    PassportPingback.show("dev_offverif");

                    ConfirmDialog.show(context, context.getString(R.string.psdk_offline_device), context.getString(R.string.psdk_offline_device_sms_verify),
                            context.getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PassportPingback.click("dev_verifcncl", "dev_offverif");
                                }
                            }, context.getString(R.string.psdk_please_verify_phone), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PassportPingback.click("dev_offverifgo", "dev_offverif");
                                    MdeviceCache.get().setCurrentDevice(device);
                                    // Verify type 2 marks this verification as coming from the
                                    // offline flow, while deleteDevice sets 3.
                                    RegisterManager.getInstance().setVerifyPhone(2);
                                    Bundle args = new Bundle();
                                    String userPhone = PassportUtil.getUserPhone();
                                    args.putString("phoneNumber", userPhone);
                                    context.replaceUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal(), args);
                                }
                            });

                } else
                    PToast.toast(context, R.string.psdk_offline_device_fail);
            }

            @Override
            public void onNetworkError() {
                context.dismissLoadingBar();
                PToast.toast(context, R.string.psdk_tips_network_fail_and_try);
            }
        }, device, "", "", "", "");
    }
}
