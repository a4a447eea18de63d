package com.syriria.zige.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * One static progress dialog is shared by the callers on a screen; a call from another screen
 * builds a new one for that screen.
 */
public class DialogUtil {

	/**
	 * This is created from the context passed in and reused while later calls pass that same
	 * context; dismissing it through dismissProgress lets it go.
	 */
	private static ProgressDialog pd;

	/**
	 * Reuses the shared dialog, replaces its message and shows it. Any exception is logged, and
	 * the dialog is returned even if it is still null.
	 */
	public static ProgressDialog showProgress(Context context, String msg) {
		try {
			if (pd == null || ((ContextWrapper) pd.getContext()).getBaseContext() != context) {
				pd = new ProgressDialog(context);
			}
			pd.setMessage(msg);
			pd.setIndeterminate(true);
			pd.setCanceledOnTouchOutside(false); // do--[Set to clicking on other places can not let Dialog cancel.]
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.show();
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return pd;
	}

	  
		/**
		 * With a null context nothing is shown, and the current shared dialog (possibly null) is
		 * returned. The message is not set here, so any earlier message stays visible.
		 */
		public static ProgressDialog showProgress(Context context) {
			if (null == context) {
				return pd;
			}
			  	try {
				   	if (pd == null || ((ContextWrapper) pd.getContext()).getBaseContext() != context) {
				     	pd = new ProgressDialog(context);
				   	}
				   		pd.setIndeterminate(true);
				   		pd.setCanceledOnTouchOutside(false); 
				   		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				   		pd.show();
			  	} catch (Exception e) {
			      LogUtils.e(e);
			  	}
			  	return pd;
		}
	 
	
	/**
	 * Only a dialog that is showing gets dismissed, so a null dialog or a repeated call does
	 * nothing.
	 */
	public static void dismissProgress(ProgressDialog dialog) {
		try {
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (dialog == pd) {
				pd = null;
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
	}
	
	class PassWordDialog {
		private Context context;
		private LayoutInflater inflater;
		private View parent;
		PopupWindow pDialog;
		
		public PassWordDialog(Context ctx, View parent) {
			this.context = ctx;
			this.parent = parent;
			inflater = LayoutInflater.from(ctx);
		}

		private void createDialog() {
			pDialog = new PopupWindow(context);
		}
		
	}
}
