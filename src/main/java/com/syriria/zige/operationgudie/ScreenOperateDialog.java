/*
 * Inflates the detail-page guide layout and wires its confirm button and close image to
 * ScreenOperateDialogConfirmListener and ScreenOperateDialogDismissListener, each built with this
 * dialog so the listener can act on it.
 */
package com.syriria.zige.operationgudie;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.syriria.zige.R;

/**
 * 视频详情页操作引导：知道了或关闭后不再显示
 */
public class ScreenOperateDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window setup comes before inflation, because a no-title request is not allowed once
        // content exists; a transparent drawable hides the stock dialog background.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_videodtails_screen, container);
        //知道了
        view.findViewById(R.id.btn_ok).setOnClickListener(new ScreenOperateDialogConfirmListener(this));
        //关闭
        view.findViewById(R.id.img_close).setOnClickListener(new ScreenOperateDialogDismissListener(this));
        return view;
    }
}
