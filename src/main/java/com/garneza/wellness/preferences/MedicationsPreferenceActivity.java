/*
 * Shows all medications in a reorderable list inside a pull-to-refresh layout and lets the user
 * add, edit, hide or delete them. onCreate applies the theme, binds the views, wires drag
 * callbacks that persist the new order, and loads every medication into MedicationListAdapter. The
 * options menu opens the add dialog. Dragging disables the refresh gesture while it lasts, and a
 * completed move renumbers and saves the sort order of every medication.
 */
package com.garneza.wellness.preferences;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garneza.wellness.R;
import com.garneza.wellness.models.Medication;
import com.garneza.wellness.util.FragmentUtil;
import com.garneza.wellness.util.PreferencesUtil;
import com.woxthebox.draglistview.DragItem;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.List;

public class MedicationsPreferenceActivity extends AppCompatActivity {
    @BindView(R.id.medication_list_view)
    DragListView mDragListView;
    @BindView(R.id.swipe_refresh_layout)
    MySwipeRefreshLayout mRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the views created afterwards use it.
        setTheme(PreferencesUtil.getActiveTheme(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medications_preference);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        toolbar.setTitle(getString(R.string.medications_screen_title));
        // Any exception while installing the toolbar as the action bar is swallowed, which leaves
        // the screen without up navigation.
        try {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {}

        // Binding needs the content view set above, and it must come before the listeners below
        // that use mDragListView and mRefreshLayout.
        ButterKnife.bind(this);

        mDragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
        mDragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragStarted(int position) {
                // Disabled so that a vertical drag motion is not taken as a pull-to-refresh.
                mRefreshLayout.setEnabled(false);
            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                mRefreshLayout.setEnabled(true);
                // Only a real move is saved. Each medication gets its index in the current adapter
                // order as its sortOrder and is saved; for example, dragging the third item of A,
                // B, C to the top gives C, A, B the values 0, 1, 2.
                if (fromPosition != toPosition) {
                    int position = 0;
                    for (Pair<Long, Medication> pair: ((MedicationListAdapter) mDragListView.getAdapter())
                            .getItemList()) {
                        Medication md = pair.second;
                        md.sortOrder = position;
                        md.save();
                        position += 1;
                    }
                }
            }
        });

        // Lets the layout start a refresh only when the recycler view is scrolled to its top,
        // through MySwipeRefreshLayout.canChildScrollUp.
        mRefreshLayout.setScrollingView(mDragListView.getRecyclerView());
        mRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads nothing; it only hides the spinner after two seconds.
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        // Each pair's id is its load index, 0 to n-1, which is unique within this list and is what
        // the adapter returns as the item id.
        List<Pair<Long, Medication>> items = new ArrayList<>();
        long position = 0;
        for (Medication md: Medication.getAllMedications()) {
            items.add(new Pair<>(position, md));
            position += 1;
        }

        // The medication name view doubles as the grab handle, and a drag does not need a long
        // press.
        MedicationListAdapter listAdapter = new MedicationListAdapter(
                this, items, R.layout.list_item_medication, R.id.medication_name, false
        );

        mDragListView.setLayoutManager(new LinearLayoutManager(this));
        mDragListView.setAdapter(listAdapter, true);
        mDragListView.setCanDragHorizontally(false);
        mDragListView.setCustomDragItem(new MyDragItem(this, R.layout.list_item_medication));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_medications, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_add_medication:
                new FragmentUtil(getSupportFragmentManager()).showAddMedicationDialogFragmentFromSettings();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Copies the pressed row's name and switch state into the floating drag view and tints its
     * background so it stands out while being dragged.
     */
    private static class MyDragItem extends DragItem {

        MyDragItem(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onBindDragView(View clickedView, View dragView) {
            CharSequence name = ((TextView) clickedView.findViewById(R.id.medication_name)).getText();
            ((TextView) dragView.findViewById(R.id.medication_name)).setText(name);
            Switch clickedSwitch = clickedView.findViewById(R.id.medication_switch);
            ((Switch) dragView.findViewById(R.id.medication_switch)).setChecked(clickedSwitch.isChecked());
            dragView.findViewById(R.id.medication_list_item)
                    .setBackgroundColor(dragView.getResources().getColor(R.color.colorPrimaryLight));
        }
    }
}
