/*
 * Lists selectable ingredients, each row showing the name, an optional price and image, and a
 * check box. Each toggle of the check box writes straight back into that ingredient's selected
 * flag. The same list is also given to the base ArrayAdapter, so the selection lives in those
 * items and can be read from the list afterwards.
 */
package app.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zallerex.takeawayordersmanagement.Activities.NuovaOrdinazioneActivity;
import com.zallerex.takeawayordersmanagement.R;

import app.model.SelectableIngredient;

import java.util.ArrayList;

import app.util.BitmapUtils;

public class IngredientAdapter extends ArrayAdapter<SelectableIngredient> {
    private final NuovaOrdinazioneActivity activity;
    /**
     * Indexed by getView position; the same list the base ArrayAdapter holds.
     */
    private final ArrayList<SelectableIngredient> ingredients;
    private final int layoutId;

    public IngredientAdapter(NuovaOrdinazioneActivity activity, int layoutId, ArrayList<SelectableIngredient> ingredients) {
        super(activity, layoutId, ingredients);
        this.layoutId = layoutId;
        this.activity = activity;
        this.ingredients = ingredients;
    }

    /**
     * Stores only the new flag; the button argument is not read.
     */
    private static void onIngredientToggled(SelectableIngredient ingredient, CompoundButton compoundButton, boolean isSelected) {
        ingredient.setSelected(isSelected);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectableIngredient selectableIngredient = ingredients.get(position);
        IngredientViewHolder viewHolder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(layoutId, parent, false);
        }
        viewHolder = new IngredientViewHolder();
        viewHolder.nameView = convertView.findViewById(R.id.txvNomeIngrediente);
        viewHolder.checkBox = convertView.findViewById(R.id.chkSelezionato);
        // Set before setChecked below, because setChecked then fires this item's own listener with
        // its own value and changes nothing. If the order were reversed, a recycled row's old
        // listener would write this state into a different ingredient.
        viewHolder.checkBox.setOnCheckedChangeListener((compoundButton, isSelected) ->
                onIngredientToggled(selectableIngredient, compoundButton, isSelected));
        // The price is appended only when it is above zero; price 1.5 gives Name 1.5 plus the
        // currency string, and price 0 gives just Name.
        viewHolder.nameView.setText(selectableIngredient.getIngredient().getName() + (selectableIngredient.getIngredient().getPrice() > 0 ? " " + selectableIngredient.getIngredient().getPrice() + activity.getString(R.string.valuta) : ""));
        viewHolder.checkBox.setChecked(selectableIngredient.isSelected());
        if (selectableIngredient.getIngredient().getImage() != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(selectableIngredient.getIngredient().getImage(), 0, selectableIngredient.getIngredient().getImage().length);
            BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), BitmapUtils.roundCorners(bitmap));
            viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            // A recycled row may still show another item's image.
            viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        convertView.setTag(viewHolder);
        return convertView;
    }

    private static class IngredientViewHolder {
        TextView nameView;
        CheckBox checkBox;
    }
}
