package custom.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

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
}
