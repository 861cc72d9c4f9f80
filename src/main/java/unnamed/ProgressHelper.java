/*
 * Holds at most one static, non-cancelable progress dialog: show first dismisses any dialog
 * already held, then creates and shows a new one. dismiss closes that dialog and clears the
 * reference.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shows one progress dialog at a time.
 */
public final class ProgressHelper {

    private static ProgressDialog dialog;

    public static void show(Context context) {
        show(context, ResourceIds.string.lf_loading);
    }

    public static void show(Context context, int messageRes) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(messageRes));
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The reference is cleared even when the dialog was not showing, so a later dismiss
            // does nothing.
            dialog = null;
        }
    }

    private ProgressHelper() {
    }
}
