/*
 * Drives a ranked level selector whose behaviour is chosen by the view's fragment tag. Nine fixed
 * tags map to their own save and load calls on the service, and tag_custom_symptom uses the view's
 * custom symptom id instead. A click turns a button id into a ChoiceLevel, saves it and redraws
 * the button backgrounds; if the save fails, the choice falls back to unspecified and the
 * backgrounds are cleared. refreshView runs at construction and whenever the journal presenter
 * refreshes its controls, and reloads the label and stored level. The constructor needs
 * JournalFragmentPresenter.init to have run first.
 */
package com.garneza.wellness.presenters;

import android.content.SharedPreferences;

import com.garneza.wellness.R;
import com.garneza.wellness.models.ChoiceLevel;
import com.garneza.wellness.models.CustomSymptom;
import com.garneza.wellness.services.MultiSelectFragmentService;
import com.garneza.wellness.views.SelectorFragmentView;

/**
 * Responds to controls in the MultiSelectFragments that represent
 * multiple-number ranking selections.
 *
 * Some properties and behavior depend on data (such as button labels
 * that may only show up for some users)
 * and others are fixed (such as label id and background color id), making
 * this class reusable.
 *
 * And with an id field for custom symptoms, can handle those too.
 * Additionally, with 'neutral' states available in custom symptom design,
 * this can now handle notion of a level 6th button that represents a 'neutral'
 * choice.
 */

public class MultiSelectFragmentPresenter implements RefreshablePresenter {

    private SelectorFragmentView view;
    private MultiSelectFragmentService service;

    public MultiSelectFragmentPresenter(SelectorFragmentView view, MultiSelectFragmentService service) {
        this.view = view;
        this.service = service;

        JournalFragmentPresenter.getInstance().registerFragmentPresenter(this);

        refreshView();
    }

    /**
     * Maps the four level buttons to a ChoiceLevel, and any other id to ChoiceLevel.UNSPECIFIED.
     * Example: R.id.moderate stores FAIRLY.
     */
    public void levelSelectorClicked(int selectedButtonId) {
        ChoiceLevel newSelectedChoice;
        switch (selectedButtonId) {
            case R.id.none: newSelectedChoice = ChoiceLevel.NONE; break;
            case R.id.mild: newSelectedChoice = ChoiceLevel.SOMEWHAT; break;
            case R.id.moderate: newSelectedChoice = ChoiceLevel.FAIRLY; break;
            case R.id.severe: newSelectedChoice = ChoiceLevel.VERY; break;
            default: newSelectedChoice = ChoiceLevel.UNSPECIFIED;
        }
        // Starts true, so an unrecognised tag saves nothing and is still redrawn as a success.
        boolean success = true;
        // The fragment tag, not the button, decides which service field receives the choice.
        switch (view.getFragmentTag()) {
            case "tag_selector_fragment_motivation" : {
                success = service.saveMotivation(newSelectedChoice);
                break;
            }
            case "tag_selector_fragment_productivity" : {
                success = service.saveProductivity(newSelectedChoice);
                break;
            }
            case "tag_selector_fragment_anxious" : {
                success = service.saveAnxiety(newSelectedChoice);
                break;
            }
            case "tag_selector_fragment_depressed" : {
                success = service.saveDepressed(newSelectedChoice);
                break;
            }
            case "tag_selector_fragment_lonely" : {
                success = service.saveLoneliness(newSelectedChoice);
                break;
            }
            case "tag_selector_fragment_caffeine" : {
                success = service.saveCaffeine(newSelectedChoice);
                break;
            }
            case "tag_selector_fragment_alcohol" : {
                success = service.saveAlcohol(newSelectedChoice);
                break;
            }
            case "tag_selector_fragment_socialmedia" : {
                success = service.saveSocialmedia(newSelectedChoice);
                break;
            }
            case "tag_selector_fragment_news" : {
                success = service.saveNews(newSelectedChoice);
                break;
            }
            case "tag_custom_symptom" : {
                // Custom symptoms are saved under the id the view holds, so this one presenter
                // class serves every custom symptom row.
                success = service.saveCustomSymptom(view.getCustomSymptomId(), newSelectedChoice);
                break;
            }
        }
        // A failed save resets the choice and clears the buttons, so the row never shows a level
        // that was not stored.
        if (!success) {
            newSelectedChoice = ChoiceLevel.UNSPECIFIED;
            view.clearButtonBackgrounds();
        }
        // lame, setting and not using return value to remove warning
        int levelBackgroundDrawableId = getIndicatorLevelDrawableId(view.isNeutral(), view.isDark(), view.isContrast(), newSelectedChoice);
        // The view redraws from its own selection, using its reversed and neutral flags.
        view.updateButtonBackgrounds(view.isReversed(), view.isNeutral());
    }

    /**
     * Visibility comes from shared preferences under a per-tag key. When the key is absent,
     * caffeine and alcohol default to hidden and the other seven fixed tags to shown; any other
     * tag, including custom symptoms, is always visible.
     */
    public boolean getVisible(SharedPreferences sharedPreferences) {
        switch (view.getFragmentTag()) {
            case "tag_selector_fragment_motivation":
                return sharedPreferences.getBoolean("SHOW_MOTIVATION", true);
            case "tag_selector_fragment_productivity":
                return sharedPreferences.getBoolean("SHOW_PRODUCTIVITY", true);
            case "tag_selector_fragment_anxious":
                return sharedPreferences.getBoolean("SHOW_ANX", true);
            case "tag_selector_fragment_depressed":
                return sharedPreferences.getBoolean("SHOW_DEP", true);
            case "tag_selector_fragment_lonely":
                return sharedPreferences.getBoolean("SHOW_LONELY", true);
            case "tag_selector_fragment_caffeine":
                return sharedPreferences.getBoolean("SHOW_CAFFEINE", false);
            case "tag_selector_fragment_alcohol":
                return sharedPreferences.getBoolean("SHOW_ALCOHOL", false);
            case "tag_selector_fragment_socialmedia":
                return sharedPreferences.getBoolean("SHOW_SOCIALMEDIA", true);
            case "tag_selector_fragment_news":
                return sharedPreferences.getBoolean("SHOW_NEWS", true);
            default :
                return true;
        }
    }

    @Override
    public void refreshView() {
        ChoiceLevel choiceLevel = null;
        // Each case sets the label and reads the stored level from the service. Caffeine, alcohol,
        // social media, news and custom symptoms also switch the buttons to their custom symptom
        // labels.
        switch (view.getFragmentTag()) {
            case "tag_selector_fragment_motivation" : {
                view.setLabel(R.string.todays_motivation);
                choiceLevel = service.getMotivationLevel();
                break;
            }
            case "tag_selector_fragment_productivity" : {
                view.setLabel(R.string.todays_productivity);
                choiceLevel = service.getProductivityLevel();
                break;
            }
            case "tag_selector_fragment_anxious" : {
                view.setLabel(R.string.todays_anxiety);
                choiceLevel = service.getAnxietyLevel();
                break;
            }
            case "tag_selector_fragment_depressed" : {
                view.setLabel(R.string.todays_depressed_mood);
                choiceLevel = service.getDepressedLevel();
                break;
            }
            case "tag_selector_fragment_lonely" : {
                view.setLabel(R.string.todays_loneliness);
                choiceLevel = service.getLonelinessLevel();
                break;
            }
            case "tag_selector_fragment_caffeine" : {
                view.setLabel(R.string.todays_caffeine);
                choiceLevel = service.getCaffeineLevel();
                view.setCustomSymptomLabels();
                break;
            }
            case "tag_selector_fragment_alcohol" : {
                view.setLabel(R.string.todays_alcohol);
                choiceLevel = service.getAlcoholLevel();
                view.setCustomSymptomLabels();
                break;
            }
            case "tag_selector_fragment_socialmedia" : {
                view.setLabel(R.string.todays_socialmedia);
                choiceLevel = service.getSocialmediaLevel();
                view.setCustomSymptomLabels();
                break;
            }
            case "tag_selector_fragment_news" : {
                view.setLabel(R.string.todays_news);
                choiceLevel = service.getNewsLevel();
                view.setCustomSymptomLabels();
                break;
            }
            case "tag_custom_symptom" : {
                CustomSymptom customSymptom =
                        service.getCustomSymptom(view.getCustomSymptomId());
                // If the id resolves to no symptom, the method returns before touching buttons or
                // visibility, so the previous display stays as it was.
                if (customSymptom!=null) {
                    view.setLabelString(customSymptom.name);
                    choiceLevel = service.getCustomSymptomLevel(customSymptom);
                    view.setCustomSymptomLabels();
                } else {
                    return;
                }
                break;
            }
        }

        // lame, setting and not using return value, just for warning
        int levelBackgroundDrawableId = getIndicatorLevelDrawableId(view.isNeutral(), view.isDark(), view.isContrast(), choiceLevel);
        // Selects the button whose layout id the stored level names, then recolours all buttons to
        // match.
        view.setSelectorButton(choiceLevel.buttonLayoutId());
        view.updateButtonBackgrounds(view.isReversed(), view.isNeutral());

        view.setVisibleOrHidden();
    }

    // private Helpers
    private int getIndicatorLevelDrawableId(boolean isNeutral, boolean isDark, boolean isContrast, ChoiceLevel choice) {
        int drawableId = 0;
        if (isDark) {
            drawableId = isNeutral ? choice.inverseNeutralBackgroundLayoutId() : choice.inverseBackgroundLayoutId();
        } else if (isContrast) {
            drawableId = choice.contrastBackgroundLayoutId();
        } else {
            drawableId = isNeutral ? choice.neutralBackgroundLayoutId() : choice.backgroundLayoutId();
        }
        return drawableId;
    }

}
