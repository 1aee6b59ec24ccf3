package app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncPayload {
	private final ArrayList<ItemReference> courseTypeItems = new ArrayList<>();
	private final ArrayList<ItemReference> courseItems = new ArrayList<>();
	private final ArrayList<ItemReference> drinkTypeItems = new ArrayList<>();
	private final ArrayList<ItemReference> drinkItems = new ArrayList<>();
	private final ArrayList<ItemReference> ingredientItems = new ArrayList<>();
	private final ArrayList<ItemReference> tItems = new ArrayList<>();

	private SyncPayload() {
	}

	public static SyncPayload fromJson(JSONObject payload) {
		SyncPayload result = new SyncPayload();
		try {
			if (!payload.isNull("TP")) {
				JSONArray courseTypeArray = payload.getJSONArray("TP");
				for (int i = 0; i < courseTypeArray.length(); i++) {
					// ItemReference.fromJson can return null, so these lists may hold null entries
					// that readers have to allow for.
					result.getCourseTypeItems().add(ItemReference.fromJson(courseTypeArray.getJSONObject(i)));
				}
			}
			if (!payload.isNull("P")) {
				JSONArray courseArray = payload.getJSONArray("P");
				for (int i = 0; i < courseArray.length(); i++) {
					result.getCourseItems().add(ItemReference.fromJson(courseArray.getJSONObject(i)));
				}
			}
			if (!payload.isNull("TB")) {
				JSONArray drinkTypeArray = payload.getJSONArray("TB");
				for (int i = 0; i < drinkTypeArray.length(); i++) {
					result.getDrinkTypeItems().add(ItemReference.fromJson(drinkTypeArray.getJSONObject(i)));
				}
			}
			if (!payload.isNull("B")) {
				JSONArray drinkArray = payload.getJSONArray("B");
				for (int i = 0; i < drinkArray.length(); i++) {
					result.getDrinkItems().add(ItemReference.fromJson(drinkArray.getJSONObject(i)));
				}
			}
			if (!payload.isNull("I")) {
				JSONArray ingredientArray = payload.getJSONArray("I");
				for (int i = 0; i < ingredientArray.length(); i++) {
					result.getIngredientItems().add(ItemReference.fromJson(ingredientArray.getJSONObject(i)));
				}
			}
			if (!payload.isNull("T")) {
				JSONArray tArray = payload.getJSONArray("T");
				for (int i = 0; i < tArray.length(); i++) {
					result.getTItems().add(ItemReference.fromJson(tArray.getJSONObject(i)));
				}
			}
		} catch (JSONException ignored) {
		}
		return result;
	}

	public ArrayList<ItemReference> getTItems() {
		return tItems;
	}

	public ArrayList<ItemReference> getDrinkItems() {
		return drinkItems;
	}

	public ArrayList<ItemReference> getIngredientItems() {
		return ingredientItems;
	}

	public ArrayList<ItemReference> getCourseItems() {
		return courseItems;
	}

	public ArrayList<ItemReference> getDrinkTypeItems() {
		return drinkTypeItems;
	}

	public ArrayList<ItemReference> getCourseTypeItems() {
		return courseTypeItems;
	}
}
