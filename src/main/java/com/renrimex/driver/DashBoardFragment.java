/*
 * Wires each dashboard tile to a Container position. A click calls the hosting activity's callBack
 * with the position paired with that tile, so the host must implement DashBoardClick.
 */
package com.renrimex.driver;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Tiles that open the booking lists and the profile through Container's callBack.
 */
public class DashBoardFragment extends Fragment {

    private static final int[] TILES = {R.id.tile_new, R.id.tile_old, R.id.tile_later, R.id.tile_cancelled,
            R.id.tile_current, R.id.tile_profile};
    /**
     * Parallel to TILES by index, so both arrays must stay the same length: tile_cancelled at
     * index 3 maps to position 4, and tile_profile to 8.
     */
    private static final int[] POSITIONS = {1, 2, 3, 4, 6, 8};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dashboard, container, false);
        ((Container) getActivity()).defaultSettings();
        Container.llOneway.setVisibility(View.GONE);
        Container.llAvailable.setVisibility(View.GONE);
        Container.headerText.setText("Dashboard");
        for (int i = 0; i < TILES.length; i++) {
            // Copied into a final per iteration so each listener keeps its own position.
            final int position = POSITIONS[i];
            view.findViewById(TILES[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((DashBoardClick) getActivity()).callBack(position);
                }
            });
        }
        return view;
    }
}
