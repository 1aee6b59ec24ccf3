/*
 * Shows every ingredient the user has as a row, ticking those whose id is in the ingredients
 * field. On OK it passes the ticked ones to the new-order activity held in listener, for the line
 * lineId. excludeMode picks both the title and which activity method receives the list, and Cancel
 * changes nothing. All the public fields must be set before the dialog is created, since
 * onCreateDialog reads them and uses listener as its context.
 */
package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.zallerex.takeawayordersmanagement.Activities.NuovaOrdinazioneActivity;
import com.zallerex.takeawayordersmanagement.R;

import java.util.ArrayList;

import app.adapters.IngredientAdapter;
import app.model.Ingredient;
import app.model.SelectableIngredient;
import app.query.IngredientQuery;

/**
 * Lists the user's ingredients, the course line's current ones ticked; OK hands the ticked ones
 * to the new-order screen as added ingredients or, in excludeMode, as the ones taken off.
 */
public class IngredientsDialogFragment extends DialogFragment {

    public String userId;
    public ArrayList<Ingredient> ingredients;
    public String lineId;
    public View anchorView;
    public NuovaOrdinazioneActivity listener;
    public boolean excludeMode;

    /**
     * Matches by id with a linear scan, so an ingredient loaded afresh from the database is ticked
     * when any entry in list has the same id, even as a different object.
     */
    private static boolean containsId(ArrayList<Ingredient> list, String id) {
        for (Ingredient ingredient : list) {
            if (ingredient.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the ticked entries in list order; with none ticked, an empty list is still handed on.
     */
    private void onConfirm(ArrayList<SelectableIngredient> choices) {
        ArrayList<Ingredient> selected = new ArrayList<>();
        for (SelectableIngredient choice : choices) {
            if (choice.isSelected()) {
                selected.add(choice.getIngredient());
            }
        }
        if (excludeMode) {
            listener.setCourseExcluded(lineId, selected, anchorView);
        } else {
            listener.setCourseIngredients(lineId, selected, anchorView);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The same list backs the adapter and the OK handler, so OK reads the tick state held on
        // these objects at the moment it is pressed.
        final ArrayList<SelectableIngredient> choices = new ArrayList<>();
        for (Ingredient ingredient : IngredientQuery.loadIngredients(listener, userId)) {
            choices.add(new SelectableIngredient(ingredient, containsId(ingredients, ingredient.getId())));
        }
        ListView lstIngredients = new ListView(listener);
        lstIngredients.setAdapter(new IngredientAdapter(listener, R.layout.listview_ingrediente_row, choices));
        return new AlertDialog.Builder(listener)
                .setTitle(excludeMode ? R.string.senza : R.string.ingredienti)
                .setView(lstIngredients)
                .setPositiveButton(R.string.ok, (dialog, which) -> onConfirm(choices))
                .setNegativeButton(R.string.annulla, null)
                .create();
    }
}
