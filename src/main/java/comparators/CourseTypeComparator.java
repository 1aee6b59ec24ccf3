/*
 * Compares two course types with String.CASE_INSENSITIVE_ORDER on their descriptions, which throws
 * NullPointerException if either description is null.
 */
package comparators;

import java.util.Comparator;

import app.model.CourseType;

/**
 * Course types by description, ignoring case.
 */
public class CourseTypeComparator implements Comparator<CourseType> {

    @Override
    public int compare(CourseType first, CourseType second) {
        return String.CASE_INSENSITIVE_ORDER.compare(first.getDescription(), second.getDescription());
    }
}
