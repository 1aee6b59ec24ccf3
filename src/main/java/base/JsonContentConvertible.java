package base;

import android.content.ContentValues;

import org.json.JSONObject;

/**
 * An entity that can be written as JSON for the server and as ContentValues for the local database.
 */
public interface JsonContentConvertible {

    JSONObject toJson();

    ContentValues toContentValues();
}
