/*
 * On click, closes the window returned by getDialog() and then stores true under the
 * "main_registe_operate_guide" preference key, using the dialog's activity as the context.
 */
package com.syriria.zige.operationgudie;

import android.view.View;

import com.syriria.zige.utils.SharedPreferencesUtils;

class MainOperateDialogDismissListener implements View.OnClickListener {

    final MainOperateDialog dialog;

    MainOperateDialogDismissListener(MainOperateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismisses the window from getDialog(), not the dialog object itself.
        dialog.getDialog().dismiss();
        SharedPreferencesUtils.saveValue(dialog.getActivity(), "main_registe_operate_guide", true);
    }
}
