/*
 * Compares two drink types with String.CASE_INSENSITIVE_ORDER on their descriptions, which throws
 * NullPointerException if either description is null.
 */
package comparators;

import java.util.Comparator;

import app.model.DrinkType;

/**
 * Drink types by description, ignoring case.
 */
public class DrinkTypeComparator implements Comparator<DrinkType> {

    @Override
    public int compare(DrinkType first, DrinkType second) {
        return String.CASE_INSENSITIVE_ORDER.compare(first.getDescription(), second.getDescription());
    }
}
