/*
 * On click, calls dismiss() on the dialog object itself rather than on getDialog(), then stores
 * true under the shared "videodetails_operate_guide" key.
 */
package com.syriria.zige.operationgudie;

import android.view.View;

import com.syriria.zige.utils.SharedPreferencesUtils;

class SlidingAroundOperateDialogDismissListener implements View.OnClickListener {

    final SlidingAroundOperateDialog dialog;

    SlidingAroundOperateDialogDismissListener(SlidingAroundOperateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        SharedPreferencesUtils.saveValue(dialog.getActivity(), "videodetails_operate_guide", true);
    }
}
