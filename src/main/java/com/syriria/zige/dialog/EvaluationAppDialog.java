/*
 * Shows a borderless rating prompt from a support DialogFragment: one button opens a market:
 * details URI for this app's own package name and then dismisses, and the other only dismisses.
 */
package com.syriria.zige.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.syriria.zige.R;

/**
 * 邀请评价：去评价打开应用市场，忽略关闭
 */
public class EvaluationAppDialog extends DialogFragment {

    /**
     * Root of the inflated layout, kept so initView can look up both buttons after onCreateView
     * inflates it.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature must be requested before content is added, so it comes first; the
        // transparent background drops the default window frame around the layout.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view = inflater.inflate(R.layout.dialog_evaluation_app, container);
        initView();
        return view;
    }

    private void initView() {
        //去评价
        TextView tv_go_evaluation = (TextView) view.findViewById(R.id.tv_go_evaluation);
        tv_go_evaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getActivity().getPackageName()));
                startActivity(intent);
                dismiss();
            }
        });
        //忽略
        TextView tv_ignore = (TextView) view.findViewById(R.id.tv_ignore);
        tv_ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
