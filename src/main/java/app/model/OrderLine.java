/*
 * Adds a drink id, its type id and the Drink object to an order line. fromJson reads the shared
 * fields through OrderItem.readJson and then the two ids; toJson writes the ids but not the drink,
 * which stays null until setDrink is called.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A drink line of an order.
 */
public class OrderLine extends OrderItem {

    private String drinkId;
    private String drinkTypeId;
    private Drink drink;

    public static OrderLine fromJson(JSONObject obj) throws JSONException {
        OrderLine line = new OrderLine();
        line.readJson(obj);
        // getString throws when IdBevanda is missing, while a missing IdTipoBevanda reads as null.
        line.drinkId = obj.getString("IdBevanda");
        line.drinkTypeId = MenuItem.textOrNull(obj, "IdTipoBevanda");
        return line;
    }

    @Override
    public JSONObject toJson() {
        JSONObject obj = super.toJson();
        try {
            obj.put("IdBevanda", drinkId);
            obj.put("IdTipoBevanda", drinkTypeId);
        } catch (JSONException ignored) {
        }
        return obj;
    }

    public String getDrinkId() {
        return drinkId;
    }

    public void setDrinkId(String drinkId) {
        this.drinkId = drinkId;
    }

    public String getDrinkTypeId() {
        return drinkTypeId;
    }

    public void setDrinkTypeId(String drinkTypeId) {
        this.drinkTypeId = drinkTypeId;
    }

    public Drink getDrink() {
        return drink;
    }

    public void setDrink(Drink drink) {
        this.drink = drink;
    }
}
