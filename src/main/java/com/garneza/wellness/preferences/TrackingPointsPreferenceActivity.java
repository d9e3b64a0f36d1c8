/*
 * Runs the settings screen that lists every custom symptom in a drag-to-reorder list and lets
 * patrons add new ones. onCreate binds the views, loads all symptoms into a list of pairs for
 * TrackingPointsListAdapter, and wires the drag list to the swipe-refresh layout that wraps it.
 * After a drag that moves an item, every symptom's sortOrder is rewritten from its new list index
 * and saved. The options menu's add item either opens the add-symptom dialog or, when patronage is
 * inactive, an upgrade dialog that can route to MainActivity.
 */
package com.garneza.wellness.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.garneza.wellness.MainActivity;
import com.garneza.wellness.R;
import com.garneza.wellness.models.CustomSymptom;
import com.garneza.wellness.util.FragmentUtil;
import com.garneza.wellness.util.PreferencesUtil;
import com.woxthebox.draglistview.DragItem;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.List;

public class TrackingPointsPreferenceActivity extends AppCompatActivity {

  @BindView(R.id.tracking_points_list_view)
  DragListView mDragListView;

  @BindView(R.id.swipe_refresh_layout_tp)
  MySwipeRefreshLayout mRefreshLayout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Runs before super.onCreate and setContentView so the views inflated below take the chosen
    // theme.
    setTheme(PreferencesUtil.getActiveTheme(this));

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tracking_points_preference);
    Toolbar myToolbar = findViewById(R.id.my_toolbar);
    myToolbar.setTitle(getString(R.string.tracking_points_screen_title));
    try {
      setSupportActionBar(myToolbar);
      //noinspection ConstantConditions
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
    } catch (Exception e) {
      // Ignored, the action bar setup is optional
    }

    // Fills mDragListView and mRefreshLayout from the inflated layout, so it must follow
    // setContentView and precede every use of those fields below.
    ButterKnife.bind(this);

    // Enable scrolling during customization
    mDragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
    mDragListView.setDragListListener(new DragListView.DragListListenerAdapter () {
      @Override
      public void onItemDragStarted(int position) {
        // Pull-to-refresh stays off while an item is held, so dragging downward moves the item
        // instead of starting the spinner; onItemDragEnded turns it back on.
        mRefreshLayout.setEnabled(false);
      }

      @Override
      public void onItemDragEnded(int fromPosition, int toPosition) {
        mRefreshLayout.setEnabled(true);
        // Update model in database if position changed:
        if (fromPosition != toPosition) {
          // Indices are rewritten from zero in the adapter's current order and each symptom is
          // saved. For example, dragging the third of three items to the top gives it 0 and shifts
          // the other two to 1 and 2, which costs three saves for one move.
          int newSortOrder = 0;
          List<Pair<Long, CustomSymptom>> list = mDragListView.getAdapter().getItemList();
          for (Pair<Long, CustomSymptom> pair : list) {
            CustomSymptom cs = pair.second;
            cs.sortOrder = newSortOrder;
            cs.save();
            newSortOrder += 1;
          }
        }
      }
    });

    // Has its own spinner when dragging down
    mRefreshLayout.setScrollingView(mDragListView.getRecyclerView());
    mRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary));
    // Nothing is reloaded on a pull; the spinner is hidden again 2000 ms later.
    mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // No refreshing logic, just wait for timeout to remove spinner:
        mRefreshLayout.postDelayed(new Runnable() {
          @Override
          public void run() {
            mRefreshLayout.setRefreshing(false);
          }
        }, 2000);
      }
    });

    // Each pair's key is the symptom's index at load time. Keys are therefore unique and stay with
    // their symptom while rows move, while the value is the symptom itself.
    List<Pair<Long, CustomSymptom>> listItems = new ArrayList<>();
    int i = 0;
    for (CustomSymptom cs : CustomSymptom.getAllCustomSymptoms()) {
      listItems.add(new Pair<>((long) i, cs));
      i += 1;
    }
    TrackingPointsListAdapter listAdapter =
        new TrackingPointsListAdapter(
          this,
          listItems,
          R.layout.list_item_tracking_point,
          R.id.tracking_point_name,
          false);
    mDragListView.setLayoutManager(new LinearLayoutManager(this));
    mDragListView.setAdapter(listAdapter, true);
    // Rows can move only vertically.
    mDragListView.setCanDragHorizontally(false);
    // Dragged rows use the same row layout as the list, filled in by MyDragItem.onBindDragView.
    mDragListView.setCustomDragItem(new MyDragItem(this, R.layout.list_item_tracking_point));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_tracking_points, menu);
    // Returning true makes the inflated menu show.
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.action_add_tracking_point) {
      // Patrons get the add dialog from the settings path; everyone else gets the upgrade prompt
      // instead.
      if (PreferencesUtil.isPatronageActive(this)) {
        new FragmentUtil(getSupportFragmentManager()).showAddCustomSymptomDialogFragmentFromSettings();
      } else {
        // Not patron, show upgrade dialog
        new AlertDialog.Builder(this).setIcon(PreferencesUtil.getIconImage(this))
          .setTitle(getString(R.string.upgrade_dialog_title))
          .setMessage(
              getString(
                R.string.upgrade_dialog_message,
                getString(R.string.upgrade_feature_custom_symptoms)))
          .setPositiveButton(R.string.upgrade_dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
              dialog.cancel();
              // Route to support tab
              Intent intent = new Intent().setClass(TrackingPointsPreferenceActivity.this, MainActivity.class);
              // CLEAR_TOP brings an existing MainActivity forward and closes activities above it,
              // and the TAB extra carries "support".
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
              intent.putExtra("TAB", "support");
              startActivity(intent);
            }})
          .setNegativeButton(R.string.upgrade_dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // No action
                dialog.cancel();
            }})
          .show();
      }

      // The add item counts as handled in both branches.
      return true;
    }

    // Other items, such as the up arrow, fall through to the default handling.
    return super.onOptionsItemSelected(item);
  }

  /**
   * In order to customize drag view, we need to create a subclass of DragItem. We take the layout
   * for the normal View and just change the background to a light color.
   */
  private static class MyDragItem extends DragItem {

    MyDragItem(Context context, int layoutId) {
      super(context, layoutId);
    }

    @Override
    public void onBindDragView(View clickedView, View dragView) {
      // Copies the pressed row's name and switch state onto the floating view so it matches the
      // row it replaces, then tints the background.
      CharSequence text = ((TextView) clickedView.findViewById(R.id.tracking_point_name)).getText();
      ((TextView) dragView.findViewById(R.id.tracking_point_name)).setText(text);
      Switch clickedSwitch = clickedView.findViewById(R.id.tracking_point_switch);
      ((Switch) dragView.findViewById(R.id.tracking_point_switch)).setChecked(clickedSwitch.isChecked());
      dragView.findViewById(R.id.tracking_point_list_item)
        .setBackgroundColor(dragView.getResources().getColor(R.color.colorPrimaryLight));
    }
  }
}
