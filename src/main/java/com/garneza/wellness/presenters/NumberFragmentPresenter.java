/*
 * Handles a numeric entry row, either weight or a custom symptom picked by the view's id. It shows
 * a set-number dialog, parses and saves the entered value, and redraws the displayed number. The
 * constructor registers with the journal presenter, which needs JournalFragmentPresenter.init
 * first. refreshView reloads the value whenever the journal refreshes its controls.
 */
package com.garneza.wellness.presenters;

import android.content.SharedPreferences;
import android.widget.EditText;

import com.garneza.wellness.R;
import com.garneza.wellness.models.CustomSymptom;
import com.garneza.wellness.services.NumberFragmentService;
import com.garneza.wellness.views.NumberFragmentView;

/**
 * Responds to controls in the NumberFragments (weight and numeric
 * custom symptoms)
 */
public class NumberFragmentPresenter implements RefreshablePresenter {

    private NumberFragmentView view;
    private NumberFragmentService service;

    public NumberFragmentPresenter(NumberFragmentView view, NumberFragmentService service) {
        this.view = view;
        this.service = service;
        JournalFragmentPresenter.getInstance().registerFragmentPresenter(this);
        refreshView();
    }

    public boolean getVisible(SharedPreferences sharedPreferences) {
        switch (view.getFragmentTag()) {
            case "tag_weight_fragment":
                // Weight is hidden unless SHOW_WEIGHT is set; any other tag is always visible.
                return sharedPreferences.getBoolean("SHOW_WEIGHT", false);
            default :
                return true;
        }
    }

    public void setNumberButtonClicked() {
        Double number = null;
        String title = null;
        switch (view.getFragmentTag()) {
            case "tag_weight_fragment":
                // For the weight tag, the lookup below replaces this weight whenever the view's
                // custom symptom id resolves. Otherwise the dialog gets the weight with an empty
                // title.
                number = service.getWeight();
                // falls through to the custom symptom lookup
            case "tag_custom_symptom" : {
                CustomSymptom symptom =
                        service.getCustomSymptom(view.getCustomSymptomId());
                if (symptom!=null) {
                    title = symptom.name;
                    number = service.getCustomSymptomNumber(symptom);
                } else {
                    title = "";
                }
                break;
            }
        }
        // An unknown tag opens the dialog with a null number and a null title.
        view.showSetNumberDialog(number, title);
    }

    public void numberRecorded(EditText numberEditText) {
        Double number = null;
        // Blank or whitespace-only input saves null and clears the value; non-numeric text is
        // rejected and nothing is saved.
        if (numberEditText!=null && numberEditText.getText()!=null &&
                !"".equals(numberEditText.getText().toString().trim())) {
            try {
                // parseDouble accepts surrounding whitespace, so " 72.5 " parses as 72.5. Text
                // such as "abc" returns without saving or redrawing.
                number = Double.parseDouble(numberEditText.getText().toString());
            } catch (NumberFormatException e) {
                return;
            }
        }
        // An unknown tag saves nothing, but the row is still redrawn.
        switch (view.getFragmentTag()) {
            case "tag_weight_fragment":
                service.saveWeight(number); break;
            case "tag_custom_symptom":
                service.saveCustomSymptom(view.getCustomSymptomId(), number); break;
        }
        refreshView();
    }

    @Override
    public void refreshView() {
        String numberString = null;
        switch (view.getFragmentTag()) {
            case "tag_weight_fragment": {
                Double weight = service.getWeight();
                view.setLabel(R.string.todays_weight);
                // A stored weight of 0.0 shows as blank, the same as no weight.
                if (weight!=null && weight!=0.0) {
                    numberString = weight.toString();
                }
                view.setVisibleOrHidden();
                break;
            }
            case "tag_custom_symptom" : {
                Double number = null;
                CustomSymptom symptom =
                        service.getCustomSymptom(view.getCustomSymptomId());
                if (symptom!=null) {
                    view.setLabelString(symptom.name);
                    number = service.getCustomSymptomNumber(symptom);
                }
                // Unlike weight, a custom symptom value of 0.0 shows as "0.0", and this branch
                // leaves visibility unchanged.
                view.updateEditButtonBackground(true);
                if (number!=null) {
                    numberString = number.toString();
                }
                break;
            }
        }
        // A null string is passed when there is no value to show.
        view.updateNumberDisplay(numberString);
    }
}
