/*
 * Shows a message with one OK button and tells an optional listener when OK is pressed. The caller
 * stores the message with setContentString and the listener with setDialogLister. onCreateView
 * builds the window, wires the button and then shows the stored message, or a default one asking
 * the user to log in before liking.
 */
package com.syriria.zige.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.syriria.zige.R;

/**
 * Centered one-button notice. Any text must be set before it is shown, because setContent reads it
 * in onCreateView.
 */
public class PromptDialog extends DialogFragment {

    private View view;
    private TextView tv_prompt_title;
    private TextView tv_prompt_content;
    private Button btn_ok;
    private DialogLister dialogLister = null;
    /**
     * Stays null until a non-empty string is set.
     */
    private String contentString = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(R.layout.dialog_prompt, container);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        getDialog().show();
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setCancelable(false);
        initView();
        setContent();
        return view;
    }

    private void initView() {
        btn_ok = (Button) view.findViewById(R.id.btn_ok_cf);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so the listener runs while the
                // dialog is already closing.
                getDialog().dismiss();
                if (dialogLister != null)
                    dialogLister.clickTrue();
            }
        });

    }

    /**
     * Needs view, which exists only from onCreateView on. Calling it again after setContentString
     * refreshes text that is already shown.
     */
    public void setContent() {
        tv_prompt_content = (TextView) view.findViewById(R.id.tv_prompt_content);
        if (!TextUtils.isEmpty(contentString))
            tv_prompt_content.setText(contentString);
        else
            tv_prompt_content.setText("请登录之后在进行点赞吧");
    }

    public void setContentString(String string) {
        // Null or empty strings are ignored, so setContentString("") after "Saved" keeps "Saved".
        if (!TextUtils.isEmpty(string)) {
            contentString = string;
        }
    }

    /**
     * May stay null; OK then only closes the dialog.
     */
    public void setDialogLister(DialogLister dialogLister) {
        this.dialogLister = dialogLister;
    }

    public interface DialogLister {
        void clickTrue();
    }
}
