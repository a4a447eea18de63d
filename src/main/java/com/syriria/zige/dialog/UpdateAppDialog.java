package com.syriria.zige.dialog;

import android.app.DialogFragment;

// SKELETON: to be written
public class UpdateAppDialog extends DialogFragment {
}
