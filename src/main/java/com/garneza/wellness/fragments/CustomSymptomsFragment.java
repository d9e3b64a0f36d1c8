package com.garneza.wellness.fragments;

import android.os.Bundle;
import android.os.Handler;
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
import com.garneza.wellness.models.CustomSymptom;
import com.garneza.wellness.presenters.CustomSymptomsFragmentPresenter;
import com.garneza.wellness.services.CustomSymptomsFragmentService;
import com.garneza.wellness.util.FragmentUtil;
import com.garneza.wellness.views.CustomSymptomsFragmentView;
import com.garneza.wellness.views.MainView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Fragment container to which we dynamically add fragments for each individual custom symptom.
 */
public class CustomSymptomsFragment extends Fragment implements CustomSymptomsFragmentView {
  private final Handler handler = new Handler();  // Handler bound to the creating thread's looper

  @BindView(R.id.custom_symptoms_container) LinearLayout mCustomSymptomsContainer; // LinearLayout for custom symptoms within this fragment

  /**
   * Lets showCustomSymptoms be called repeatedly while adding only symptoms that have no fragment
   * yet.
   */
  private Set<Long> visibleSymptoms = new HashSet<>();  // Ids of custom symptoms already shown within this fragment

  private Unbinder unbinder;  // ButterKnife Unbinder
  public CustomSymptomsFragmentPresenter presenter;   // CustomSymptomsFragmentPresenter instance

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout._fragment_custom_symptoms, container, false);
    unbinder = ButterKnife.bind(this, v);

    presenter = new CustomSymptomsFragmentPresenter(this, new CustomSymptomsFragmentService(getContext()));

    // The view is still inflated and bound when hidden, so the click binding and container exist
    // in both states.
    v.setVisibility(presenter.getVisible() ? View.VISIBLE : View.GONE);

    return v;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @OnClick(R.id.add_custom_symptom_inline) public void addCustomSymptomButtonClicked(View view) {
    presenter.addCustomSymptomButtonClicked();
  }

  /*
   * CustomSymptomsFragmentView methods
   */

  /**
   * Override from CustomSymptomsFragmentView.  Show AddCustomSymptomDialogFragment.
   */
  public void showAddCustomSymptomDialog() {
    new FragmentUtil(getChildFragmentManager()).showAddCustomSymptomDialogFragment();
  }

  /**
   * The hosting activity must implement MainView; otherwise the cast throws ClassCastException.
   */
  @Override public void showUpgradeCustomSymptom() {
    ((MainView) getActivity()).showUpgradeDialog(getString(R.string.upgrade_feature_custom_symptoms));
  }

  /**
   * Override from CustomSymptomsFragmentView.  Remove current fragments for custom symptoms from
   * view.  Call when making changes to custom symptoms such as reordering.
   */
  public void triggerRefreshCustomSymptoms() {
    // The ids must be cleared together with the views. If stale ids stayed, the next
    // showCustomSymptoms would skip every symptom and leave the container empty.
    visibleSymptoms = new HashSet<>();
    mCustomSymptomsContainer.removeAllViews();
  }

  @Override
  public void showCustomSymptoms(List<CustomSymptom> customSymptoms) {
    // All new symptom fragments go into one transaction, which is committed once after the loop.
    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
    Fragment fragment;
    Bundle bundle;

    for (CustomSymptom symptom : customSymptoms) {
      // Already shown, so no duplicate fragment is added for the same id.
      if (visibleSymptoms.contains(symptom.getId())) {
        continue;
      }
      switch (symptom.getType()) {
        // Choice and boolean translate into multi select and individual boolean fragments.
        case CHOICE:
          fragment = new MultiSelectFragment();
          break;
        case BOOLEAN:
          fragment = new YesNoFragment();
          break;
        case NUMBER:
          fragment = new NumberFragment();
          break;
        // Unsupported types get no fragment and are not recorded, so they are checked again on
        // every call.
        default:
          continue;
      }

      bundle = new Bundle();
      // Each child fragment gets its symptom id under the "symptom_id" key.
      bundle.putLong("symptom_id", symptom.getId());
      fragment.setArguments(bundle);
      // Every symptom fragment shares this tag, so the tag cannot find one particular symptom.
      fragmentTransaction.add(R.id.custom_symptoms_container, fragment, "tag_custom_symptom");
      visibleSymptoms.add(symptom.getId());
    }
    // Does not throw if the fragment's state has already been saved. In that case the additions
    // may be lost on restore.
    fragmentTransaction.commitAllowingStateLoss();
  }

  @Override
  public void showNoCustomSymptoms() {
  }
}
