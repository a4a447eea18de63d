/*
 * Runs the confirm listener's two steps in reverse order: it closes the window from getDialog()
 * first, then stores true under "videodetails_operate_guide".
 */
package com.syriria.zige.operationgudie;

import android.view.View;

import com.syriria.zige.utils.SharedPreferencesUtils;

class ScreenOperateDialogDismissListener implements View.OnClickListener {

    final ScreenOperateDialog dialog;

    ScreenOperateDialogDismissListener(ScreenOperateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.getDialog().dismiss();
        SharedPreferencesUtils.saveValue(dialog.getActivity(),"videodetails_operate_guide",true);
    }

}
