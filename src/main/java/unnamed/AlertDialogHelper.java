/*
 * Non-instantiable holder for AlertDialogBuilder, a thin wrapper over the platform
 * AlertDialog.Builder. Each of its setters forwards one to one and returns the wrapper for
 * chaining. Nothing appears until the caller shows the dialog that create returns.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Builds the app's alert dialogs.
 */
public final class AlertDialogHelper {

    public static class AlertDialogBuilder {
        private final AlertDialog.Builder builder;

        public AlertDialogBuilder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public AlertDialogBuilder setContentView(View view) {
            builder.setView(view);
            return this;
        }

        public AlertDialogBuilder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        /**
         * Button texts are string resource ids, not text; the same applies to the negative button.
         */
        public AlertDialogBuilder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textRes, listener);
            return this;
        }

        public AlertDialogBuilder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textRes, listener);
            return this;
        }

        public AlertDialog create() {
            return builder.create();
        }
    }

    private AlertDialogHelper() {
    }
}
