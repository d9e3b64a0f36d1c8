package com.garneza.wellness.presenters;

import android.content.SharedPreferences;

import com.garneza.wellness.R;
import com.garneza.wellness.models.OutlookLevel;
import com.garneza.wellness.services.OutlookSelectFragmentService;
import com.garneza.wellness.views.SelectorFragmentView;

/**
 * Responds to controls in the OutlookSelectFragment (a special-case selector,
 * and thus this class has not been merged with the more
 * generic MultiSelectFragment nor the BinaryChoiceFragment,
 * where an on/off toggle is used rather than a multi-choice bar.)
 *
 * <pre>
 * The following field(s) are not currently required in ChoiceLevel:
 * - neutral background levels (only 3, all neutral)
 * - text labels (no text labels, just buttons)
 * </pre>
 */
public class OutlookSelectFragmentPresenter implements RefreshablePresenter {

    private SelectorFragmentView view;
    private OutlookSelectFragmentService service;

    public OutlookSelectFragmentPresenter(SelectorFragmentView view, OutlookSelectFragmentService service) {
        this.view = view;
        this.service = service;

        // Registering means every journal date change also refreshes the outlook selector;
        // requires JournalFragmentPresenter.init to have run first.
        JournalFragmentPresenter.getInstance().registerFragmentPresenter(this);

        refreshView();
    }

    public void levelSelectorClicked(int selectedButtonId) {
        OutlookLevel newSelectedChoice;
        switch (selectedButtonId) {
            // Any other button id maps to UNSPECIFIED.
            case R.id.negative: newSelectedChoice = OutlookLevel.NEGATIVE; break;
            case R.id.neutral: newSelectedChoice = OutlookLevel.NEUTRAL; break;
            case R.id.positive: newSelectedChoice = OutlookLevel.POSITIVE; break;
            default: newSelectedChoice = OutlookLevel.UNSPECIFIED;
        }
        boolean success = true;
        success = service.saveOutlook(newSelectedChoice);
        // A failed save clears the buttons so no unsaved outlook stays highlighted.
        if (!success) {
            newSelectedChoice = OutlookLevel.UNSPECIFIED;
            view.clearButtonBackgrounds();
        }
        view.updateButtonBackgrounds(view.isReversed(), view.isNeutral());
    }

    public boolean getVisible(SharedPreferences sharedPreferences) {
        // Shown unless SHOW_OUTLOOK has been stored as false.
        return sharedPreferences.getBoolean("SHOW_OUTLOOK", true);
    }

    @Override
    public void refreshView() {
        view.setLabel(R.string.todays_outlook);
        view.setSelectorButton(service.getOutlookLevel().buttonLayoutId());
        view.updateButtonBackgrounds(view.isReversed(), view.isNeutral());
        view.setVisibleOrHidden();
    }

}
