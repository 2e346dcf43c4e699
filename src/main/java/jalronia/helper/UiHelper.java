/*
 * Shows modal confirmation dialogs and makes round-cornered copies of bitmaps. Both dialog methods
 * make the dialog non-cancelable and block dismissal by an outside touch, so pressing a button is
 * the only way to close it. Each button handler dismisses the dialog first and then calls the
 * optional ConfirmListener.
 */
package jalronia.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import app.dialog.CommonDialog;
import app.dialog.ConfirmDialog;

public class UiHelper {

    /**
     * Callbacks for the two buttons; the single-button dialog only ever calls onConfirm.
     */
    public interface ConfirmListener {
        void onConfirm();
        void onCancel();
    }


    public static void showConfirmDialog(Activity activity, String title, String content, final ConfirmListener listener) {
        CommonDialog dialog = new CommonDialog.AlertDialogBuilder(activity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * The message is drawn in a fixed colour, and the button lambdas go through handleConfirm and
     * handleCancel, so each click dismisses before notifying.
     */
    public static void showTwoButtonDialog(Activity activity, String title, String content, String confirmString, String cancelString, final ConfirmListener listener) {
        ConfirmDialog dialog = new ConfirmDialog.ConfirmDialogBuilder(activity)
                .setTitle(title)
                .setMessage(content)
                .setMessageColor(Color.parseColor("#6D7380"))
                .applyStyle()
                .setPositiveButton(confirmString, (dialog1, which) -> handleConfirm(listener, dialog1, which))
                .setNegativeButton(cancelString, (dialog1, which) -> handleCancel(listener, dialog1, which))
                .create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private static void handleConfirm(ConfirmListener listener, DialogInterface dialog, int which) {
        // Dismissal happens even when no listener was given.
        dialog.dismiss();
        if (listener != null) {
            listener.onConfirm();
        }
    }

    private static void handleCancel(ConfirmListener listener, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size with transparent corners: a rounded
     * rectangle with corner radius len is painted first, then SRC_IN keeps source pixels only
     * where that shape is opaque. For a 100x100 input and len 10, each corner loses a
     * quarter-circle of radius 10 px; len 50 gives a full circle.
     */
    public static Bitmap roundBitmap(Bitmap oldBitmap, float len) {

        Bitmap output = Bitmap.createBitmap(oldBitmap.getWidth(),
                oldBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, oldBitmap.getWidth(), oldBitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // The transparent fill keeps every area outside the rounded shape clear.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, len, len, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(oldBitmap, rect, rect, paint);

        return output;

    }

}
