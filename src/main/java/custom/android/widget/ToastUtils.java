package custom.android.widget;

import android.content.Context;

/** {@link ToastUtil} under the name the pledge-in pad uses. */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(Context context, String text) {
        ToastUtil.show(context, text);
    }
}
