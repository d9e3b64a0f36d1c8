/*
 * Binds (id, Medication) pairs to the rows of a draggable list, showing each medication's label
 * and visibility switch along with edit and delete buttons. Edit and delete open dialogs through
 * FragmentUtil using the hosting MedicationsPreferenceActivity's fragment manager, so the context
 * passed in must be that activity. The switch flips and saves the medication's visibility
 * directly. Drag ordering itself is left to the DragItemAdapter base class and its item list.
 */
package com.garneza.wellness.preferences;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.garneza.wellness.R;
import com.garneza.wellness.models.Medication;
import com.garneza.wellness.util.FragmentUtil;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.List;

public class MedicationListAdapter
        extends com.woxthebox.draglistview.DragItemAdapter<Pair<Long, Medication>, MedicationListAdapter.ViewHolder> {

    private Context mContext;
    private List<Pair<Long, Medication> > mDataSource;
    private LayoutInflater mInflater;
    private int mLayoutId;
    private int mGrabHandleId;
    private boolean mDragOnLongPress;

    public MedicationListAdapter(Context context, List<Pair<Long, Medication> > dataSource,
                        int layout_id,
                        int grab_handle_id,
                        boolean drag_on_long_press
    ) {
        mContext = context;
        mDataSource = dataSource;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutId = layout_id;
        mGrabHandleId = grab_handle_id;
        mDragOnLongPress = drag_on_long_press;

        setItemList(dataSource);
    }

    @Override
    public MedicationListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        return new MedicationListAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false));
    }

    @Override
    public long getUniqueItemId(int position) {
        // The id is the pair's first value, which travels with the medication when rows are
        // reordered, so items can be tracked across drags. The activity gives each pair a distinct
        // index at load time.
        return mItemList.get(position).first;
    }

    @Override
    public void onBindViewHolder(MedicationListAdapter.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final Medication medication = mDataSource.get(position).second;
        holder.medicationText.setText(medication.getLabel(mContext));
        holder.onOffToggle.setChecked(medication.visible);
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Casting mContext throws ClassCastException on click if the adapter was created
                // with any other context.
                new FragmentUtil(((MedicationsPreferenceActivity) mContext).getSupportFragmentManager())
                        .showEditMedicationDialogFragmentFromSettings(medication);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new FragmentUtil(((MedicationsPreferenceActivity) mContext).getSupportFragmentManager())
                        .showConfirmDeleteMedicationDialogFragment(medication);
            }
        });
        holder.onOffToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap is saved at once, and the toast reports the new state rather than the
                // old one.
                medication.visible = !medication.visible;
                medication.save();
                if (medication.visible) {
                    Toast.makeText(mContext,
                            mContext.getString(R.string.medication_visible), Toast.LENGTH_LONG)
                            .show();
                } else {
                    Toast.makeText(mContext,
                            mContext.getString(R.string.medication_hidden), Toast.LENGTH_LONG)
                            .show();
                }

            }
        });

        // Tags the row with the pair found at this position in the base class's item list.
        holder.itemView.setTag(mItemList.get(position));
    }

    class ViewHolder extends DragItemAdapter.ViewHolder {
        public TextView medicationText;
        public ImageButton editButton;
        public ImageButton deleteButton;
        public Switch onOffToggle;

        ViewHolder(final View itemView) {
            // Passes the grab handle view id and the long-press flag to the library's holder,
            // which uses them to decide how a drag starts. The activity uses the name text as the
            // handle, with long press off.
            super(itemView, mGrabHandleId, mDragOnLongPress);
            medicationText = itemView.findViewById(R.id.medication_name);
            editButton = itemView.findViewById(R.id.edit_medication);
            deleteButton = itemView.findViewById(R.id.delete_medication);
            onOffToggle = itemView.findViewById(R.id.medication_switch);
        }
    }
}
