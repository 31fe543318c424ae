package com.zaltator.tamesidebinscollection.Report;

import androidx.fragment.app.Fragment;

/**
 * Empty page behind the middle tab of Reports_TabBar, where the new report button sits.
 */
public class Reports_TabBar_Blank extends Fragment {
}
