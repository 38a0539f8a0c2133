package com.fennovik.android.phone.dialog;

import android.app.Activity;

import com.fennovik.android.phone.model.PopupConfig;
import com.fennovik.android.phone.popup.OptionPopup;

/** The option list a screen's title button opens: the popup's configured items. */
public class PopupDialog extends OptionPopup {
    public PopupDialog(Activity activity) {
        super(activity, PopupConfig.getInstance().getPrimaryValue(), PopupConfig.getInstance().getSecondaryValue());
    }
}
