/*
 * Reads drinks for one user from the local bevanda table, in the same pattern as the course
 * queries. searchDrinks lists active, client-visible drinks whose name contains the search text,
 * and loadDrinksByUser maps every drink of the user by id. Drink.fromCursor receives the
 * drink-type map so it can attach each drink's type.
 */
package app.query;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

import app.db.DbBase;
import app.model.Drink;
import app.model.DrinkType;

public class DrinkQuery extends DbBase {

    public static ArrayList<Drink> searchDrinks(
            Context context, String criteria, HashMap<String, DrinkType> drinkTypes, String userId
    ) {
        ArrayList<Drink> drinks = new ArrayList<>();
        SQLiteOpenHelper dbHelper = DbBase.getDbHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Doubling single quotes keeps a name such as it's from ending the pattern early, giving
        // Nome like '%it''s%', and the user id is bound through the placeholder.
        Cursor cursor = db.query(true, "bevanda", Drink.COLUMNS,
                "Nome like '%" + criteria.replace("'", "''")
                        + "%' AND Attivo=1 AND VisibileACliente=1"
                        + " AND IdUtente = ?", new String[]{String.valueOf(userId)}, null, null, null, null);
        Drink d;
        while (cursor.moveToNext()) {
            d = Drink.fromCursor(cursor, drinkTypes);
            // A null from fromCursor drops that row from the search result.
            if(d != null)
                drinks.add(d);
        }
        cursor.close();
        dbHelper.close();
        return drinks;
    }

    public static HashMap<String, Drink> loadDrinksByUser(
            Context context, HashMap<String, DrinkType> drinkTypes, String userId
    ) {
        HashMap<String, Drink> drinks = new HashMap<>();
        SQLiteOpenHelper dbHelper = DbBase.getDbHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(true, "bevanda", Drink.COLUMNS,
                "IdUtente = ?", new String[]{String.valueOf(userId)}, null, null, null, null);
        Drink d;
        while (cursor.moveToNext()) {
            d = Drink.fromCursor(cursor, drinkTypes);
            drinks.put(d.getId(), d);
        }
        cursor.close();
        dbHelper.close();
        return drinks;
    }
}
