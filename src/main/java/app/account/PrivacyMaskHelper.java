package app.account;

import android.view.View;

import java.lang.ref.WeakReference;

import app.protocol.ProtocolCheckHolder;

/**
 * The privacy mask over a login page's QR code: shown while the page's protocol box is unchecked,
 * hidden once it is checked.
 */
public final class PrivacyMaskHelper {

    private static WeakReference<ProtocolCheckHolder> holderRef = new WeakReference<>(null);

    private PrivacyMaskHelper() {
    }

    /** Follows the page's protocol box; a page that listens to the box hears of its changes. */
    public static void registerMask(PhoneLoginBaseFragment page) {
        ProtocolCheckHolder holder = page.inputController;
        holderRef = new WeakReference<>(holder);
        if (holder != null && page instanceof ProtocolCheckHolder.Listener) {
            holder.setListener((ProtocolCheckHolder.Listener) page);
        }
    }

    /** True while the registered page's protocol box is unchecked. */
    public static boolean isMaskEnabled() {
        ProtocolCheckHolder holder = holderRef.get();
        return holder != null && holder.isUnchecked();
    }

    public static void showMask(View mask) {
        ProtocolCheckHolder holder = holderRef.get();
        if (holder != null) {
            holder.updateVisibility(mask);
        } else {
            mask.setVisibility(View.VISIBLE);
        }
    }

    public static void hideMask(View mask) {
        mask.setVisibility(View.GONE);
    }
}
