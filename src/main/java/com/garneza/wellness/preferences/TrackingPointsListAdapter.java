/*
 * Adapter for a drag-reorderable list of tracking points, each held as a pair of a long id and a
 * CustomSymptom. Each row shows the name and a visibility switch and offers edit and delete
 * buttons; edit is open only with active patronage and otherwise offers an upgrade, delete opens a
 * confirmation dialog, and the switch flips and saves the point's visibility. Both dialogs go
 * through the host's support fragment manager, so the context passed in must be a
 * TrackingPointsPreferenceActivity.
 */
package com.garneza.wellness.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.garneza.wellness.MainActivity;
import com.garneza.wellness.R;
import com.garneza.wellness.models.CustomSymptom;
import com.garneza.wellness.util.FragmentUtil;
import com.garneza.wellness.util.PreferencesUtil;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.List;

public class TrackingPointsListAdapter extends DragItemAdapter<Pair<Long,
        CustomSymptom>, TrackingPointsListAdapter.ViewHolder> {

    private Context mContext;
    private List<Pair<Long, CustomSymptom>> mDataSource;
    private LayoutInflater mInflater;
    private int mLayoutId;
    private int mGrabHandleId;
    private boolean mDragOnLongPress;


    /**
     * Both the list given here and the library's own item list, set through setItemList, are used:
     * rows read the symptom from mDataSource, while ids and tags come from mItemList.
     */
    public TrackingPointsListAdapter(Context context, List<Pair<Long, CustomSymptom>> datasource,
                                     int layoutId, int grabHandleId, boolean dragOnLongPress) {
        mContext = context;
        mDataSource = datasource;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutId = layoutId;
        mGrabHandleId = grabHandleId;
        mDragOnLongPress = dragOnLongPress;
        setItemList(datasource); // required for DragItemAdapter
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(mLayoutId, parent, false));
    }

    class ViewHolder extends DragItemAdapter.ViewHolder {

        public TextView trackingPointText;

        public ImageButton editButton;
        public ImageButton deleteButton;

        public Switch onOffToggle;

        ViewHolder(final View itemView) {
            // The library's holder uses the grab handle id and the long-press flag to decide how a
            // drag starts on this row.
            super(itemView, mGrabHandleId, mDragOnLongPress);
            trackingPointText = itemView
                    .findViewById(R.id.tracking_point_name);
            editButton = itemView
                    .findViewById(R.id.edit_tracking_point);
            deleteButton = itemView
                    .findViewById(R.id.delete_tracking_point);
            onOffToggle = itemView
                    .findViewById(R.id.tracking_point_switch);

        }
    }

    @Override
    public long getUniqueItemId(int position){
        // The id is the pair's first value, so each row keeps its id as rows are dragged to new
        // positions.
        return mItemList.get(position).first;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Lets DragItemAdapter do its own binding for the row before the contents are set.
        super.onBindViewHolder(holder, position);

        final CustomSymptom trackingPoint = mDataSource.get(position).second;
        holder.trackingPointText.setText(trackingPoint.name);
        // The state is set before the listener is attached, and the listener reacts to clicks, not
        // checked changes, so rebinding a row never saves the symptom.
        holder.onOffToggle.setChecked(trackingPoint.visible);

        // set OnClick listeners for ImageViews
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // check that this is a paid feature
                if (PreferencesUtil.isPatronageActive(mContext)) {
                    // Casting mContext fails with ClassCastException if the adapter was built with
                    // any other context.
                    new FragmentUtil(((TrackingPointsPreferenceActivity) mContext).getSupportFragmentManager()).showEditCustomSymptomDialogFragment(trackingPoint);
                } else {
                    // Without patronage, an upgrade dialog names the custom symptoms feature; OK
                    // opens MainActivity on its support tab and Cancel just closes the dialog.
                    new AlertDialog.Builder(mContext)
                                    .setIcon(PreferencesUtil.getIconImage(mContext))
                                    .setTitle(mContext.getString(R.string.upgrade_dialog_title))
                                    .setMessage(mContext.getString(R.string.upgrade_dialog_message,
                                            mContext.getString(R.string.upgrade_feature_custom_symptoms)))
                                    .setPositiveButton(R.string.upgrade_dialog_ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.cancel();
                                            Intent intent = new Intent().setClass(
                                                    mContext,
                                                    MainActivity.class);
                                            // CLEAR_TOP finishes the activities above an existing
                                            // MainActivity in the task, so the support tab opens
                                            // without leaving this screen on top.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.putExtra("TAB", "support");
                                            mContext.startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton(R.string.upgrade_dialog_cancel, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.cancel();
                                        }
                                    })
                                    .show();

                }

            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Deletion is not done here; the confirmation dialog is given the symptom to act
                // on.
                new FragmentUtil(((TrackingPointsPreferenceActivity)
                        mContext).getSupportFragmentManager()).showConfirmDeleteTrackingPointDialogFragment(trackingPoint);

            }
        });

        holder.onOffToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click has already toggled the switch, so flipping the field keeps the model
                // in step with it before save persists the change.
                trackingPoint.visible = !trackingPoint.visible;
                trackingPoint.save();
                // notify user via toast
                if (trackingPoint.visible) {
                    // The visible notice stays longer (LENGTH_LONG) than the hidden one
                    // (LENGTH_SHORT).
                    Toast.makeText(mContext, "This tracking point is now visible in logs and " +
                            "reports.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, "This tracking point is now hidden from logs and " +
                            "reports.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Tags the row view with its id-and-symptom pair from the library's list.
        holder.itemView.setTag(mItemList.get(position));
    }

}
