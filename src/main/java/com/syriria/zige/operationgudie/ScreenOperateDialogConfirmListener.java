/*
 * On click, stores true under "videodetails_operate_guide" and closes the window from getDialog().
 * The same key is also written by the screen dismiss listener and by both sliding-around
 * listeners.
 */
package com.syriria.zige.operationgudie;

import android.view.View;

import com.syriria.zige.utils.SharedPreferencesUtils;

class ScreenOperateDialogConfirmListener implements View.OnClickListener {

    final ScreenOperateDialog dialog;

    ScreenOperateDialogConfirmListener(ScreenOperateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SharedPreferencesUtils.saveValue(dialog.getActivity(), "videodetails_operate_guide", true);
        dialog.getDialog().dismiss();
    }
}
