/*
 * Compares two courses with String.CASE_INSENSITIVE_ORDER on their names, which throws
 * NullPointerException if either name is null.
 */
package comparators;

import java.util.Comparator;

import app.model.Course;

/**
 * Courses by name, ignoring case.
 */
public class CourseComparator implements Comparator<Course> {

    @Override
    public int compare(Course first, Course second) {
        return String.CASE_INSENSITIVE_ORDER.compare(first.getName(), second.getName());
    }
}
