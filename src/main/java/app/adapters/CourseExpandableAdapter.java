/*
 * Shows course types as expandable headers with their courses as child rows, and turns a tap on a
 * course row into a new order handed to the hosting activity. Each group's children are found by
 * looking up its description in the map, so the group list and the map keys must use the same
 * descriptions. A group with no entry in the map shows no children. The list view recycles rows,
 * so every bind resets the row's click listener and its left image.
 */
package app.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zallerex.takeawayordersmanagement.Activities.NuovaOrdinazioneActivity;
import com.zallerex.takeawayordersmanagement.R;

import app.model.Course;
import app.model.CourseType;
import app.model.Order;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import app.util.AppSession;
import app.util.BitmapUtils;

public class CourseExpandableAdapter extends BaseExpandableListAdapter {
    private final NuovaOrdinazioneActivity activity;
    private final ArrayList<CourseType> groups;
    /**
     * Keyed by the CourseType description, not by the type object, so two types with the same
     * description share one child list.
     */
    private final HashMap<String, ArrayList<Course>> childrenByGroup;
    private final int layoutId;
    /**
     * Copied onto every order created from this adapter.
     */
    private final String ownerName;

    public CourseExpandableAdapter(NuovaOrdinazioneActivity activity, int layoutId, ArrayList<CourseType> groups, HashMap<String, ArrayList<Course>> childrenByGroup, String ownerName) {
        this.activity = activity;
        this.layoutId = layoutId;
        this.childrenByGroup = childrenByGroup;
        this.groups = groups;
        this.ownerName = ownerName;
    }

    /**
     * Builds an order for one unit and one portion of the tapped course, with empty ingredient and
     * exclusion lists, not completed and stamped with the current time. It then passes the order
     * to the activity's addCourse. The view argument is not read.
     */
    private void addDishToOrder(Course course, View view) {
        Order order = new Order();
        order.setId(AppSession.newId());
        order.setCourse(course);
        order.setUserId(AppSession.getCurrentUserId());
        order.setCourseId(course.getId());
        order.setOwnerName(ownerName);
        order.setIngredients(new ArrayList<>());
        order.setExcluded(new ArrayList<>());
        order.setCompleted(false);
        order.setCreatedDate(new Date());
        order.setQuantity(1);
        order.setPortions(1);
        activity.addCourse(order);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child list for one type; null when the description has no entry.
        ArrayList<Course> courses = childrenByGroup.get(groups.get(groupPosition).getDescription());
        if (courses != null) {
            return courses.get(childPosition);
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Course course = (Course) getChild(groupPosition, childPosition);
        CourseViewHolder viewHolder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(layoutId, parent, false);
        }
        // Rebound on every call because a recycled row would otherwise keep its old listener and
        // add the course it showed before.
        convertView.setOnClickListener(view -> addDishToOrder(course, view));
        viewHolder = new CourseViewHolder();
        viewHolder.nameView = convertView.findViewById(R.id.txvNomePortata);
        // The label is the name, a space, the price and the currency string; for example, name
        // Pizza and price 6.5 give Pizza 6.5 followed by the currency text.
        viewHolder.nameView.setText(course.getName() + " " + course.getPrice() + activity.getString(R.string.valuta));
        if (course.getImage() != null) {
            // The image bytes are decoded on every bind, their corners rounded, and the result
            // drawn at intrinsic size to the left of the label.
            Bitmap bitmap = BitmapFactory.decodeByteArray(course.getImage(), 0, course.getImage().length);
            BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), BitmapUtils.roundCorners(bitmap));
            viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            // A recycled row may still show another item's image.
            viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        convertView.setTag(viewHolder);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same lookup as getChild, so a description missing from the map gives zero
        // children instead of an error.
        ArrayList<Course> courses = childrenByGroup.get(groups.get(groupPosition).getDescription());
        if (courses != null) {
            return courses.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CourseType group = (CourseType) getGroup(groupPosition);
        if (convertView == null) {
            // Headers always use this fixed layout, while child rows use the layout passed to the
            // constructor.
            convertView = activity.getLayoutInflater().inflate(R.layout.listview_portata_header_row, parent, false);
        }
        TextView nameView = convertView.findViewById(R.id.txvTipoPortata);
        nameView.setTypeface(null, Typeface.BOLD);
        nameView.setText(group.getDescription());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static class CourseViewHolder {
        TextView nameView;
    }
}
