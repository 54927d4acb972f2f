/*
 * Stand-in for the Google Maps Android API, written for this project: it keeps
 * state so tests can read it and draws nothing.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A support fragment holding one GoogleMap. Its view is an empty FrameLayout,
 * so it can sit in a layout as a fragment tag. The map exists from the
 * fragment's construction, so getMap() never returns null.
 */
public class SupportMapFragment extends Fragment
{
    private final GoogleMap map = new GoogleMap();

    public static SupportMapFragment newInstance()
    {
        return new SupportMapFragment();
    }

    public GoogleMap getMap()
    {
        // The real getMap returns null until the fragment's map view is ready.
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return new FrameLayout(inflater.getContext());
    }
}
