/*
 * Inflates the home layout and wires the search bar to open SearchActivity. It places HomeFragment
 * into the home_content container through the child fragment manager, so the child follows this
 * fragment's lifecycle.
 */
package com.valvarel.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvarel.R;
import com.valvarel.kotlin.activities.SearchActivity;

/**
 * Hosts HomeFragment under a search button, a search bar and a status view for a failed load.
 */
public class HomeContainerFragment extends Fragment {

    View searchButton;
    View searchBar;
    View statusView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_home_container, container, false);
        searchButton = rootView.findViewById(R.id.home_search_button);
        searchBar = rootView.findViewById(R.id.home_search_bar);
        statusView = rootView.findViewById(R.id.home_status);
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
        // Runs only on first creation: after a restore the child manager brings HomeFragment back
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(R.id.home_content, new HomeFragment()).commit();
        }
        return rootView;
    }
}
