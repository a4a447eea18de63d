package com.syriria.zige.operationgudie;

import android.support.v4.app.DialogFragment;

// SKELETON: to be written
public class SlidingAroundOperateDialog extends DialogFragment {
}
