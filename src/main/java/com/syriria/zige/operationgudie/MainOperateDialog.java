/*
 * Builds a borderless guide dialog and passes this dialog to two listener objects:
 * MainOperateDialogRegisterListener on the register view and MainOperateDialogDismissListener on
 * the close image, which carry the click behaviour.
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
 * 首页注册操作引导：去注册打开注册页，关闭则不再显示
 */
public class MainOperateDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before any content is added; the transparent
        // background lets the layout draw its own shape.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_main_operate, container);
        //去注册
        view.findViewById(R.id.view_zhuce).setOnClickListener(new MainOperateDialogRegisterListener(this));
        //关闭
        view.findViewById(R.id.img_close).setOnClickListener(new MainOperateDialogDismissListener(this));
        return view;
    }
}
