/*
 * Compares two drinks with String.CASE_INSENSITIVE_ORDER on their names, which throws
 * NullPointerException if either name is null.
 */
package comparators;

import java.util.Comparator;

import app.model.Drink;

/**
 * Drinks by name, ignoring case.
 */
public class DrinkComparator implements Comparator<Drink> {

    @Override
    public int compare(Drink first, Drink second) {
        return String.CASE_INSENSITIVE_ORDER.compare(first.getName(), second.getName());
    }
}
