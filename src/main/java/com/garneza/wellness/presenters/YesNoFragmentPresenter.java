/*
 * One presenter class serves many yes/no journal questions, and the view's fragment tag picks
 * which one. For each tag, the code picks the label, the service getter that reads the stored
 * answer, the service save method and the preference key that hides or shows the question. The
 * custom symptom tag instead works through a symptom id held by the view. A tap saves the answer
 * and restyles the buttons, clearing them first if the save fails. refreshView reads the stored
 * answer back, selects its button and applies visibility. The constructor registers with the
 * JournalFragmentPresenter singleton and refreshes at once, so the view must already report its
 * tag.
 */
package com.garneza.wellness.presenters;

import android.content.SharedPreferences;

import com.garneza.wellness.R;
import com.garneza.wellness.models.CustomSymptom;
import com.garneza.wellness.models.YesNo;
import com.garneza.wellness.services.YesNoFragmentService;
import com.garneza.wellness.views.SelectorFragmentView;

public class YesNoFragmentPresenter implements RefreshablePresenter {

    private SelectorFragmentView view;
    private YesNoFragmentService service;

    public YesNoFragmentPresenter(SelectorFragmentView view,
                                  YesNoFragmentService service) {
        this.view = view;
        this.service = service;

        //Register this as the journal fragment presenter
        JournalFragmentPresenter.getInstance().registerFragmentPresenter(this);

        //Refresh the view
        refreshView();
    }

    /**
     * Any id other than yes or no is saved as NO.
     */
    public void levelSelectorClicked(int a_viewId) {
        YesNo level;
        switch(a_viewId) {
            case R.id.yes:
                level = YesNo.YES;
                break;
            case R.id.no:
                level = YesNo.NO;
                break;
            default:
                level = YesNo.NO;
                break;
        }

        // success starts true, so a tag with no case below saves nothing and still counts as a
        // success.
        boolean success = true;
        // Each tag goes to the one service setter for that question, which returns whether the
        // save worked.
        switch (this.view.getFragmentTag()) {
            case "tag_yes_no_fragment_mindfulness":
                success = service.saveMindfulness(level);
                break;
            case "tag_yes_no_fragment_therapy":
                success = this.service.saveTherapy(level);
                break;
            case "tag_yes_no_fragment_exercise":
                success = this.service.saveExercise(level);
                break;
            case "tag_yes_no_fragment_chores":
                success = this.service.saveChores(level);
                break;
            case "tag_yes_no_fragment_family":
                success = this.service.saveFamily(level);
                break;
            case "tag_yes_no_fragment_sleepquality":
                success = this.service.saveSleepquality(level);
                break;
            case "tag_yes_no_fragment_outdoors":
                success = this.service.saveOutdoors(level);
                break;
            case "tag_yes_no_fragment_menstruation":
                success = this.service.saveMenstruation(level);
                break;
            case "tag_yes_no_fragment_nutrition":
                success = this.service.saveNutrition(level);
                break;
            case "tag_yes_no_fragment_hygeine":
                success = this.service.saveHygeine(level);
                break;
            case "tag_custom_symptom":
                // Custom symptoms are saved under the id the view holds, not a fixed field.
                success = this.service.saveCustomSymptom(this.view.getCustomSymptomId(), level);
                break;
        }

        // When the service returns false, the button backgrounds are cleared first; the restyle
        // below runs in either case.
        if (!success) {
            level = YesNo.UNSPECIFIED;
            this.view.clearButtonBackgrounds();
        }

        // The view's reversed and neutral flags choose which background set the buttons use.
        this.view.updateButtonBackgrounds(this.view.isReversed(), this.view.isNeutral());
    }

    /**
     * Every question is shown when its key is absent, except menstruation, which defaults to
     * hidden. Any other tag, custom symptoms included, is always shown. Keys don't always match
     * the tag name: therapy reads SHOW_THER and menstruation reads SHOW_MENSTRUAL.
     */
    public boolean getVisible(SharedPreferences sharedPrefs) {
        // Hide/show inputs
        switch(this.view.getFragmentTag()) {
            case "tag_yes_no_fragment_mindfulness":
                if (sharedPrefs.getBoolean("SHOW_MINDFULNESS", true)) {
                    return true;
                } else {
                    return false;
                }
            case "tag_yes_no_fragment_therapy":
                if (sharedPrefs.getBoolean("SHOW_THER", true)) {
                    return true;
                } else {
                    return false;
                }
            case "tag_yes_no_fragment_exercise":
                if (sharedPrefs.getBoolean("SHOW_EXERCISE", true)) {
                    return true;
                } else {
                    return false;
                }
            case "tag_yes_no_fragment_chores":
                if (sharedPrefs.getBoolean("SHOW_CHORES", true)) {
                    return true;
                } else {
                    return false;
                }
            case "tag_yes_no_fragment_family":
                if (sharedPrefs.getBoolean("SHOW_FAMILY", true)) {
                    return true;
                } else {
                    return false;
                }
            case "tag_yes_no_fragment_sleepquality":
                if (sharedPrefs.getBoolean("SHOW_SLEEPQUALITY", true)) {
                    return true;
                } else {
                    return false;
                }
            case "tag_yes_no_fragment_outdoors":
                if (sharedPrefs.getBoolean("SHOW_OUTDOORS", true)) {
                    return true;
                } else {
                    return false;
                }
            case "tag_yes_no_fragment_menstruation":
                if (sharedPrefs.getBoolean("SHOW_MENSTRUAL", false)) {
                    return true;
                } else {
                    return false;
                }
            case "tag_yes_no_fragment_nutrition":
                if (sharedPrefs.getBoolean("SHOW_NUTRITION", true)) {
                    return true;
                } else {
                    return false;
                }
            case "tag_yes_no_fragment_hygeine":
                if (sharedPrefs.getBoolean("SHOW_HYGEINE", true)) {
                    return true;
                } else {
                    return false;
                }
            default:
                return true;
        }
    }

    @Override
    public void refreshView() {
        // level is read right after the switch, so each tag case must set it.
        YesNo level;

        switch(this.view.getFragmentTag()) {
            // Each case sets the label resource and reads the stored answer from the matching
            // service getter.
            case "tag_yes_no_fragment_mindfulness":
                view.setLabel(R.string.todays_mindfulness);
                level = this.service.getMindfulness();
                break;
            case "tag_yes_no_fragment_therapy":
                view.setLabel(R.string.todays_therapy);
                level = this.service.getTherapy();
                break;
            case "tag_yes_no_fragment_exercise":
                view.setLabel(R.string.todays_exercise);
                level = this.service.getExercise();
                break;
            case "tag_yes_no_fragment_chores":
                view.setLabel(R.string.todays_chores);
                level = this.service.getChores();
                break;
            case "tag_yes_no_fragment_family":
                view.setLabel(R.string.todays_family);
                level = this.service.getFamily();
                break;
            case "tag_yes_no_fragment_sleepquality":
                view.setLabel(R.string.todays_sleepquality);
                level = this.service.getSleepquality();
                break;
            case "tag_yes_no_fragment_outdoors":
                view.setLabel(R.string.todays_outdoors);
                level = this.service.getOutdoors();
                break;
            case "tag_yes_no_fragment_menstruation":
                view.setLabel(R.string.todays_menstruation);
                level = this.service.getMenstruation();
                break;
            case "tag_yes_no_fragment_nutrition":
                view.setLabel(R.string.todays_nutrition);
                level = this.service.getNutrition();
                break;
            case "tag_yes_no_fragment_hygeine":
                view.setLabel(R.string.todays_hygeine);
                level = this.service.getHygeine();
                break;
            case "tag_custom_symptom":
                CustomSymptom customSymptom = this.service.getCustomSymptom(this.view.getCustomSymptomId());
                // If the symptom no longer exists, the label is left as it is and the selector
                // shows UNSPECIFIED.
                if (customSymptom != null) {
                    view.setLabelString(customSymptom.name);
                    level = service.getCustomSymptomLevel(customSymptom);
                } else {
                    level = YesNo.UNSPECIFIED;
                }
                break;
            default:
                level = null;
                break;
        }

        // The stored answer decides which button is shown selected; the buttons are then restyled
        // and visibility is applied.
        this.view.setSelectorButton(level.buttonLayoutId());
        this.view.updateButtonBackgrounds(this.view.isReversed(), this.view.isNeutral());
        this.view.setVisibleOrHidden();
    }

    /**
     * Picks the background drawable for a level. inverse takes priority over contrast, and
     * contrast over the plain set; contrast ignores reverse and neutral. In the inverse and plain
     * sets, a neutral drawable is used when neutral is set and the level has one; if that lookup
     * gives null, reverse chooses between the reverse and normal drawables. Example: inverse
     * false, contrast false, neutral true with no neutral drawable, and reverse true gives
     * reverseBackgroundLayoutId.
     */
    private int getIndicatorLevelDrawableId(boolean reverse,
                                            boolean inverse,
                                            boolean neutral,
                                            boolean contrast,
                                            YesNo level) {
        // An Integer rather than an int, so a null from the neutral lookup can be seen and
        // replaced.
        Integer drawableId = null;

        if (inverse) {
            if (neutral) {
                drawableId = level.inverseNeutralBackgroundLayoutId();
            }

            if (drawableId == null) {
                if (reverse) {
                    drawableId = level.inverseReverseBackgroundLayoutId();
                } else {
                    drawableId = level.inverseBackgroundLayoutId();
                }
            }
        } else if (contrast) {
            drawableId = level.contrastBackgroundLayoutId();
        } else{
            if (neutral) {
                drawableId = level.neutralBackgroundLayoutId();
            }

            if (drawableId == null) {
                if (reverse) {
                    drawableId = level.reverseBackgroundLayoutId();
                } else {
                    drawableId = level.backgroundLayoutId();
                }
            }
        }

        return drawableId;
    }
}
