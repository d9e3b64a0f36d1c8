/*
 * Shows a list of outside resource links and a separate therapy button, each opening its link in
 * whatever app handles ACTION_VIEW. The list rows come from ResourcesListAdapter, built with the
 * sponsor value read from preferences; tapping a row reads that row's ResourceLink and opens its
 * url. The therapy button opens the url stored in onCreateView. Views are bound on creation and
 * released in onDestroyView.
 */
package com.garneza.wellness.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garneza.wellness.R;
import com.garneza.wellness.util.PreferencesUtil;

public class ResourcesFragment extends Fragment {

    @BindView(R.id.therapy_button) LinearLayout mTherapyButton;
    @BindView(R.id.resources_list_view) ListView mResourcesListView;
    @BindView(R.id.therapy_button_text1) TextView mButtonText1;
    @BindView(R.id.therapy_button_text2) TextView mButtonText2;

    private String url;
    private Unbinder unbinder;
    /**
     * Read once per view creation and handed to the adapter.
     */
    private PreferencesUtil.SPONSORS sponsor;

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer,
                             Bundle pSavedInstanceState) {
        // Inflate the resource fragment layout
        View view = pInflater.inflate(R.layout.fragment_resources, pContainer, false);

        unbinder = ButterKnife.bind(this, view);

        sponsor = PreferencesUtil.getSponsor(getContext());

        getContext().getResources().getConfiguration();

        // Stored in a field because clickTherapyButton reads it later; it is set on every
        // onCreateView before any click can occur.
        url = "https://hasofferstracking.betterhelp.com/aff_c?offer_id=2&aff_id=474&source=sd2";

        mResourcesListView.setAdapter(new ResourcesListAdapter(getContext(), sponsor));

        mResourcesListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // take you to the url when clicking on one of the items
                ResourcesListAdapter.ResourceLink resource = (ResourcesListAdapter.ResourceLink) parent.getItemAtPosition(position);

                // startActivity throws ActivityNotFoundException if no installed app can handle
                // the link.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(resource.url)));
            }
        });

        return view;
    }

    @OnClick(R.id.therapy_button)
    public void clickTherapyButton(View v) {
        // Open the therapy link
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views and the therapy button's listener once the view hierarchy is
        // gone.
        unbinder.unbind();
    }

}
