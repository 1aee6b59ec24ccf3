package app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncPayload {
	private final ArrayList<ItemReference> tpItems = new ArrayList<>();
	private final ArrayList<ItemReference> pItems = new ArrayList<>();
	private final ArrayList<ItemReference> tbItems = new ArrayList<>();
	private final ArrayList<ItemReference> bItems = new ArrayList<>();
	private final ArrayList<ItemReference> iItems = new ArrayList<>();
	private final ArrayList<ItemReference> tItems = new ArrayList<>();

	/**
	 * Instances come only from fromJson.
	 */
	private SyncPayload() {
	}

	public static SyncPayload fromJson(JSONObject payload) {
		SyncPayload result = new SyncPayload();
		// One try covers all keys, so a JSONException stops parsing at that key. Lists already
		// read keep their items, and the later ones stay empty.
		try {
			if (!payload.isNull("TP")) {
				JSONArray tpArray = payload.getJSONArray("TP");
				for (int i = 0; i < tpArray.length(); i++) {
					// ItemReference.fromJson returns null for the all-zero Id, so these lists can
					// hold null entries.
					result.getTpItems().add(ItemReference.fromJson(tpArray.getJSONObject(i)));
				}
			}
			if (!payload.isNull("P")) {
				JSONArray pArray = payload.getJSONArray("P");
				for (int i = 0; i < pArray.length(); i++) {
					result.getPItems().add(ItemReference.fromJson(pArray.getJSONObject(i)));
				}
			}
			if (!payload.isNull("TB")) {
				JSONArray tbArray = payload.getJSONArray("TB");
				for (int i = 0; i < tbArray.length(); i++) {
					result.getTbItems().add(ItemReference.fromJson(tbArray.getJSONObject(i)));
				}
			}
			if (!payload.isNull("B")) {
				JSONArray bArray = payload.getJSONArray("B");
				for (int i = 0; i < bArray.length(); i++) {
					result.getBItems().add(ItemReference.fromJson(bArray.getJSONObject(i)));
				}
			}
			if (!payload.isNull("I")) {
				JSONArray iArray = payload.getJSONArray("I");
				for (int i = 0; i < iArray.length(); i++) {
					result.getIItems().add(ItemReference.fromJson(iArray.getJSONObject(i)));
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

	public ArrayList<ItemReference> getBItems() {
		return bItems;
	}

	public ArrayList<ItemReference> getIItems() {
		return iItems;
	}

	public ArrayList<ItemReference> getPItems() {
		return pItems;
	}

	public ArrayList<ItemReference> getTbItems() {
		return tbItems;
	}

	public ArrayList<ItemReference> getTpItems() {
		return tpItems;
	}
}
