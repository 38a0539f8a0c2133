package custom.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.fennovik.common.app.session.AppContext;

/** The old screens' waiting box: a spinner over the screen while a request runs. */
public class LoadingDialog extends Dialog {
    private LoadingDialog(Context context) {
        super(context);
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    private static LoadingDialog current;

    /** The box shown last (a box of the application when none was shown). */
    public static LoadingDialog getInstance() {
        return current != null ? current : new LoadingDialog(AppContext.getContext());
    }

    public void show(Context context) {
        dismiss(context);
        current = new LoadingDialog(context);
        current.show();
    }

    public static void dismiss(Context context) {
        if (current != null && current.getContext() != null) {
            current.dismiss();
            current = null;
        }
    }
}
