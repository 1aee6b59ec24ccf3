/*
 * Adds to an order line a course, a portion count, free-text extras and two ingredient lists, one
 * of added ingredients and one of ingredients taken off. fromJson reads the shared line fields
 * through OrderItem.readJson and then the course keys, and toJson writes them back with each
 * ingredient nested as its MenuItem JSON. Only the course's ids travel in the JSON, so the Course
 * object must be set with setCourse before getPrice is called.
 */
package app.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A course line of an order, with the ingredients added to the course and those taken off it.
 */
public class Order extends OrderItem {

    private String courseId;
    private String courseTypeId;
    private Course course;
    private ArrayList<Ingredient> ingredients = new ArrayList<>();
    private ArrayList<Ingredient> excluded = new ArrayList<>();
    /**
     * This is 0 on a new Order until setPortions is called; fromJson sets it to 1 when Porzioni is
     * missing.
     */
    private int portions;
    private String extras;

    /**
     * A null array, which optJSONArray returns for a missing key, yields an empty list;
     * getJSONObject throws if an element is not an object.
     */
    private static ArrayList<Ingredient> ingredientsFromJson(JSONArray array) throws JSONException {
        ArrayList<Ingredient> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(Ingredient.fromJson(array.getJSONObject(i)));
        }
        return list;
    }

    private static JSONArray ingredientsToJson(ArrayList<Ingredient> list) {
        JSONArray array = new JSONArray();
        for (Ingredient ingredient : list) {
            array.put(ingredient.toJson());
        }
        return array;
    }

    /**
     * Throws when Id or IdPortata is missing, since both are read with getString; the other keys
     * fall back to null, empty lists or defaults when they are absent.
     */
    public static Order fromJson(JSONObject obj) throws JSONException {
        Order order = new Order();
        order.readJson(obj);
        order.courseId = obj.getString("IdPortata");
        order.courseTypeId = MenuItem.textOrNull(obj, "IdTipoPortata");
        order.ingredients = ingredientsFromJson(obj.optJSONArray("Ingredienti"));
        order.excluded = ingredientsFromJson(obj.optJSONArray("Esclusi"));
        // A missing Porzioni counts as one portion.
        order.portions = obj.optInt("Porzioni", 1);
        order.extras = MenuItem.textOrNull(obj, "Extra");
        return order;
    }

    @Override
    public JSONObject toJson() {
        JSONObject obj = super.toJson();
        try {
            obj.put("IdPortata", courseId);
            obj.put("IdTipoPortata", courseTypeId);
            // Each list is written as a JSON array, which is empty when the list is empty.
            obj.put("Ingredienti", ingredientsToJson(ingredients));
            obj.put("Esclusi", ingredientsToJson(excluded));
            obj.put("Porzioni", portions);
            // A null extras or course type id removes the key, and fromJson reads the missing key
            // back as null through textOrNull.
            obj.put("Extra", extras);
        } catch (JSONException ignored) {
        }
        return obj;
    }

    /**
     * The course's takeaway or table price, plus the price of each added ingredient.
     */
    public double getPrice(boolean takeAway) {
        // Throws NullPointerException when no course has been set. Example: a takeaway price of
        // 8.0 with added ingredients at 1.5 and 0.5 gives 10.0. Excluded ingredients do not lower
        // the price, and neither portions nor quantity is applied.
        double price = takeAway ? course.getTakeAwayPrice() : course.getPrice();
        for (Ingredient ingredient : ingredients) {
            price += ingredient.getPrice();
        }
        return price;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseTypeId() {
        return courseTypeId;
    }

    public void setCourseTypeId(String courseTypeId) {
        this.courseTypeId = courseTypeId;
    }

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    /**
     * Returns the live list, so a caller's changes to it change this line.
     */
    public ArrayList<Ingredient> getIngredients() {
        return ingredients;
    }

    public void setIngredients(ArrayList<Ingredient> ingredients) {
        this.ingredients = ingredients;
    }

    public ArrayList<Ingredient> getExcluded() {
        return excluded;
    }

    public void setExcluded(ArrayList<Ingredient> excluded) {
        this.excluded = excluded;
    }

    public void setPortions(int portions) {
        this.portions = portions;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
