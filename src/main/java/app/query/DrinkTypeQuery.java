/*
 * Loads the drink types of one user from the tipobevanda table into a map keyed by type id, which
 * the drink queries use to resolve each drink's type.
 */
package app.query;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

import app.db.DbBase;
import app.model.DrinkType;

public class DrinkTypeQuery extends DbBase {

    public static HashMap<String, DrinkType> loadDrinkTypes(
            Context context, String userId
    ) {
        HashMap<String, DrinkType> drinkTypes = new HashMap<>();
        SQLiteOpenHelper dbHelper = DbBase.getDbHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The distinct flag drops identical rows, but rows that share an id and differ elsewhere
        // still collide in the map, and the last one read wins.
        Cursor cursor = db.query(true, "tipobevanda", DrinkType.COLUMNS,
                "IdUtente = ?", new String[]{String.valueOf(userId)}, null, null, null, null);
        DrinkType dt;
        while(cursor.moveToNext()) {
            dt = DrinkType.fromCursor(cursor);
            drinkTypes.put(dt.getId(), dt);
        }
        cursor.close();
        dbHelper.close();
        return drinkTypes;
    }

}
