/*
 * On click, stores true under "videodetails_operate_guide", the same key both screen listeners
 * write, then closes the window that getDialog() returns.
 */
package com.syriria.zige.operationgudie;

import android.view.View;

import com.syriria.zige.utils.SharedPreferencesUtils;

class SlidingAroundOperateDialogConfirmListener implements View.OnClickListener {

    final SlidingAroundOperateDialog dialog;

    SlidingAroundOperateDialogConfirmListener(SlidingAroundOperateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SharedPreferencesUtils.saveValue(dialog.getActivity(), "videodetails_operate_guide", true);
        dialog.getDialog().dismiss();
    }
}
