/*
 * Shows one child SingleMedicationFragment per medication inside a LinearLayout, driven by a
 * presenter that onCreateView builds and that calls back through MedicationsFragmentView. The set
 * of medication ids already shown is the state that showMedications and triggerRefreshMedications
 * share. showMedications adds fragments only for ids not yet in the set. triggerRefreshMedications
 * empties the set, the container and its child fragments, so the next showMedications rebuilds
 * from scratch. The add click goes to the presenter, while the edit click opens
 * MedicationsPreferenceActivity directly.
 */
package com.garneza.wellness.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garneza.wellness.R;
import com.garneza.wellness.models.Medication;
import com.garneza.wellness.preferences.MedicationsPreferenceActivity;
import com.garneza.wellness.presenters.MedicationsFragmentPresenter;
import com.garneza.wellness.services.MedicationsFragmentService;
import com.garneza.wellness.util.FragmentUtil;
import com.garneza.wellness.views.MedicationsFragmentView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MedicationsFragment extends Fragment implements MedicationsFragmentView {
  @BindView(R.id.medications_container)
  LinearLayout mMedicationsContainer;

  /**
   * Holds the ids of medications whose fragment has already been added to the container, so
   * repeated showMedications calls do not add a second fragment for the same id.
   */
  private Set<Long> visibleMedications = new HashSet<>();
  private Unbinder unbinder;

  public MedicationsFragmentPresenter presenter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout._fragment_medications, container, false);
    unbinder = ButterKnife.bind(this, view);

    // A new presenter is made each time the view is created, so it always refers to the current
    // view instance.
    presenter = new MedicationsFragmentPresenter(this, new MedicationsFragmentService());

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases the bound views and click listeners, pairing with the bind in onCreateView.
    unbinder.unbind();
  }

  @OnClick(R.id.add_medication_inline)
  public void addMedicationButtonClicked(View view) {
    presenter.addMedicationButtonClicked();
  }

  @OnClick(R.id.edit_medication_inline)
  public void editMedicationButtonClicked(View view) {
    getContext().startActivity(new Intent().setClass(getContext(), MedicationsPreferenceActivity.class));
  }

  @Override
  public void triggerRefreshMedications() {
    // Clearing the id set along with the views and their fragments lets the next showMedications
    // rebuild every entry.
    visibleMedications = new HashSet<>();
    mMedicationsContainer.removeAllViews();
    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
    // Only children placed in the medications container are removed; child fragments with any
    // other container id stay.
    for (Fragment fragment : getChildFragmentManager().getFragments()) {
      if (fragment.getId() == R.id.medications_container) {
        transaction.remove(fragment);
      }
    }
    // Allowing state loss lets the removal commit even after the fragment's state has been saved,
    // where a plain commit would throw; the change may then be lost on restore.
    transaction.commitAllowingStateLoss();
  }

  @Override
  public void showNoMedications() {
  }

  @Override
  public void showMedications(List<Medication> medications) {
    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
    // The id is added to the set inside the loop, so a list naming an id twice adds one fragment;
    // e.g. ids [5, 7, 5] with 7 already shown adds only one fragment, for 5.
    for (Medication medication: medications) {
      if (!visibleMedications.contains(medication.getId())) {
        SingleMedicationFragment fragment = new SingleMedicationFragment();
        Bundle bundle = new Bundle();
        // The child fragment receives the medication it shows through this "medication_id"
        // argument.
        bundle.putLong("medication_id", medication.getId());
        fragment.setArguments(bundle);
        transaction.add(R.id.medications_container, fragment);

        visibleMedications.add(medication.getId());
      }
    }

    // All new children go in one transaction; an empty list, or one whose ids are all known,
    // commits an empty transaction.
    transaction.commitAllowingStateLoss();
  }

  @Override
  public void showAddMedicationDialog() {
    new FragmentUtil(getChildFragmentManager()).showAddMedicationDialogFragment();
  }
}
