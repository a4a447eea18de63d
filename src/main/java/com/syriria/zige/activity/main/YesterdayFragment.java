package com.syriria.zige.activity.main;

import android.support.v4.app.Fragment;

// SKELETON: to be written
public class YesterdayFragment extends Fragment {
}
