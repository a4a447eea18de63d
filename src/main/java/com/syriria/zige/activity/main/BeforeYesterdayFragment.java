package com.syriria.zige.activity.main;

import android.support.v4.app.Fragment;

// SKELETON: to be written
public class BeforeYesterdayFragment extends Fragment {
}
