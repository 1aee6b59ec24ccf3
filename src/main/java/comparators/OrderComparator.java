package comparators;

import java.util.Comparator;

import models.CourseGroup;

/**
 * Orders of a request by when they were placed, earliest first; one with no date goes last.
 */
public class OrderComparator implements Comparator<CourseGroup> {

    @Override
    public int compare(CourseGroup first, CourseGroup second) {
        if (first.getCreatedDate() == null || second.getCreatedDate() == null) {
            return Boolean.compare(first.getCreatedDate() == null, second.getCreatedDate() == null);
        }
        return first.getCreatedDate().compareTo(second.getCreatedDate());
    }
}
