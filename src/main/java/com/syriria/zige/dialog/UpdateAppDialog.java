/*
 * Shows an update prompt whose wording depends on the UpdateAppVersion argument, with three
 * actions that each end in dismiss(): update opens updateAppUrl with ACTION_VIEW when it is
 * non-empty, no-prompt passes true under update_Appprompt to SharedPreferencesUtils.saveValue, and
 * close only dismisses. Arguments are read before initView, so the text and URL are set when the
 * buttons are wired. It extends the framework android.app.DialogFragment, so it is shown through a
 * framework FragmentManager.
 */
package com.syriria.zige.dialog;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.syriria.zige.R;
import com.syriria.zige.utils.SharedPreferencesUtils;

/**
 * 版本更新提示：更新打开下载地址，不再提示记住选择
 */
public class UpdateAppDialog extends DialogFragment {

    private View view;
    /**
     * This is 0 when no arguments or no key are supplied, which gives the ordinary-update wording.
     */
    private int updateAppVersion;
    private String updateAppUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view = inflater.inflate(R.layout.dialog_update_app, container);
        // The two keys differ in case, UpdateAppVersion and updateAppUrl, and the caller must
        // match them exactly.
        Bundle bundle = getArguments();
        if (bundle != null) {
            updateAppVersion = bundle.getInt("UpdateAppVersion");
            updateAppUrl = bundle.getString("updateAppUrl");
        }
        initView();
        return view;
    }

    private void initView() {
        TextView tv_content = (TextView) view.findViewById(R.id.tv_prompt_content);
        // 2 强制更新，1 普通更新
        if (updateAppVersion == 2) {
            tv_content.setText("发现新版本，请更新后使用");
        } else {
            // Every value other than 2, including the default 0, gets the question wording.
            tv_content.setText("发现新版本，是否更新？");
        }
        //更新
        Button btn_update = (Button) view.findViewById(R.id.btn_update);
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no URL nothing is launched, but the dialog still closes.
                if (!TextUtils.isEmpty(updateAppUrl)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateAppUrl));
                    startActivity(intent);
                }
                dismiss();
            }
        });
        //不再提示
        Button btn_noprompt = (Button) view.findViewById(R.id.btn_noprompt);
        btn_noprompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtils.saveValue(getActivity(), "update_Appprompt", true);
                dismiss();
            }
        });
        //关闭
        View img_close = view.findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
