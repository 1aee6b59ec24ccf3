/*
 * Shows drink types as expandable headers with their drinks as child rows, and turns a tap on a
 * drink row into a new order line handed to the hosting activity. Each group's children come from
 * the map entry for the group's description, so the group descriptions and the map keys must
 * match. A group with no entry shows no children. The list view recycles rows, so every bind
 * resets the row's click listener and its left image.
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

import app.model.Drink;
import app.model.DrinkType;
import app.model.OrderLine;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import app.util.AppSession;
import app.util.BitmapUtils;

public class MenuExpandableAdapter extends BaseExpandableListAdapter {
    private final NuovaOrdinazioneActivity activity;
    private final ArrayList<DrinkType> groups;
    /**
     * Keyed by the DrinkType description string, so two types with the same description share one
     * child list.
     */
    private final HashMap<String, ArrayList<Drink>> childrenByGroup;
    private final int childLayoutId;
    /**
     * Copied onto every order line this adapter creates.
     */
    private final String ownerName;

    public MenuExpandableAdapter(NuovaOrdinazioneActivity activity, int childLayoutId, ArrayList<DrinkType> groups, HashMap<String, ArrayList<Drink>> childrenByGroup, String ownerName) {
        this.childLayoutId = childLayoutId;
        this.activity = activity;
        this.childrenByGroup = childrenByGroup;
        this.groups = groups;
        this.ownerName = ownerName;
    }

    /**
     * Builds an order line for one unit of the tapped drink, not completed and stamped with the
     * current time, and passes it to the activity's addDrink. Unlike courses, there are no
     * portions or ingredient lists. The view argument is not read.
     */
    private void addToOrder(Drink drink, View view) {
        OrderLine orderLine = new OrderLine();
        orderLine.setId(AppSession.newId());
        orderLine.setDrink(drink);
        orderLine.setUserId(AppSession.getCurrentUserId());
        orderLine.setDrinkId(drink.getId());
        orderLine.setOwnerName(ownerName);
        orderLine.setCompleted(false);
        orderLine.setCreatedDate(new Date());
        orderLine.setQuantity(1);
        activity.addDrink(orderLine);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        ArrayList<Drink> drinks = childrenByGroup.get(groups.get(groupPosition).getDescription());
        if (drinks != null) {
            return drinks.get(childPosition);
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Positional ids only; hasStableIds returns false to match.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Drink drink = (Drink) getChild(groupPosition, childPosition);
        ChildViewHolder viewHolder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(childLayoutId, parent, false);
        }
        // Reassigned on every bind because a recycled row would otherwise still add the drink it
        // showed earlier.
        convertView.setOnClickListener(view -> addToOrder(drink, view));
        viewHolder = new ChildViewHolder();
        viewHolder.nameView = convertView.findViewById(R.id.txvNomeBevanda);
        // The label is the name, a space, the price and the currency string; for example, Water
        // with price 1.0 shows Water 1.0 followed by the currency text.
        viewHolder.nameView.setText(drink.getName() + " " + drink.getPrice() + activity.getString(R.string.valuta));
        if (drink.getImage() != null) {
            // Decoded afresh on every bind, with corners rounded, and drawn to the left of the
            // label at intrinsic size.
            Bitmap bitmap = BitmapFactory.decodeByteArray(drink.getImage(), 0, drink.getImage().length);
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
        // A description with no map entry yields zero children, matching the null case in
        // getChild.
        ArrayList<Drink> drinks = childrenByGroup.get(groups.get(groupPosition).getDescription());
        if (drinks != null) {
            return drinks.size();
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
        DrinkType group = (DrinkType) getGroup(groupPosition);
        if (convertView == null) {
            // Headers share the course header layout and text view id, whatever layout the child
            // rows use.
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

    private static class ChildViewHolder {
        TextView nameView;
    }
}
