package com.syriria.zige.dialog;

import android.support.v4.app.DialogFragment;

// SKELETON: to be written
public class EvaluationAppDialog extends DialogFragment {
}
