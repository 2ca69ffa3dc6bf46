/*
 * Settings fragment that only inflates settings_fragment_main with attachToRoot false, leaving
 * attachment to the fragment manager; onActivityCreated adds nothing beyond the superclass.
 */
package com.sytaza.feature.android_tv.presentation.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytaza.feature.android_tv.presentation.ui.customview.BaseFragment;

import app.feature.androidtv.R;

public class PlaceholderFragment extends BaseFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.settings_fragment_main, container, false);
    }

}
