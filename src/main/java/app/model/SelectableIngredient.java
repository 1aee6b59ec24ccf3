package app.model;

/**
 * An ingredient in the ingredients dialog, with whether it is ticked.
 */
public class SelectableIngredient {

    private final Ingredient ingredient;
    private boolean selected;

    public SelectableIngredient(Ingredient ingredient, boolean selected) {
        this.ingredient = ingredient;
        this.selected = selected;
    }

    public Ingredient getIngredient() {
        return ingredient;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
