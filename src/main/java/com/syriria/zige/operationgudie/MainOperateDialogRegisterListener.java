/*
 * On click, stores true under the "main_registe_operate_guide" key, starts RegisterActivity with
 * the extra "dialog" set to "1", then dismisses the dialog.
 */
package com.syriria.zige.operationgudie;

import android.content.Intent;
import android.view.View;

import com.syriria.zige.activity.RegisterActivity;
import com.syriria.zige.utils.SharedPreferencesUtils;

class MainOperateDialogRegisterListener implements View.OnClickListener {

    final MainOperateDialog dialog;

    MainOperateDialogRegisterListener(MainOperateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SharedPreferencesUtils.saveValue(dialog.getActivity(), "main_registe_operate_guide", true);
        Intent intent = new Intent();
        intent.setClass(dialog.getActivity(), RegisterActivity.class);
        intent.putExtra("dialog", "1");
        // The activity is started through the dialog, and dismiss() comes last, after both calls
        // to getActivity().
        dialog.startActivity(intent);
        dialog.dismiss();
    }
}
