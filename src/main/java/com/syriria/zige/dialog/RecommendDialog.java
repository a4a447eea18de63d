/*
 * Shows the recommend layout as a centred, title-less dialog fragment whose window background is
 * transparent, so only the layout itself is drawn.
 */
package com.syriria.zige.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.syriria.zige.R;

public class RecommendDialog extends DialogFragment {

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The feature is requested here, before the fragment attaches the returned view as the
		// dialog's content.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = inflater.inflate(R.layout.dialog_myrecommend, container);
		// A transparent window background removes the default dialog frame behind the layout.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		getDialog().show();
		getDialog().setCanceledOnTouchOutside(true);
		getDialog().setCancelable(false);
		return view;
	}
}
