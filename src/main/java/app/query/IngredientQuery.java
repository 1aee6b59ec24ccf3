/*
 * Returns the active, client-visible ingredients of one user from the ingrediente table as a list
 * in cursor order.
 */
package app.query;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.db.DbBase;
import app.model.Ingredient;

public class IngredientQuery extends DbBase {

    public static ArrayList<Ingredient> loadIngredients(Context context, String userId) {
        final ArrayList<Ingredient> ingredients = new ArrayList<>();
        SQLiteOpenHelper dbHelper = DbBase.getDbHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // String.valueOf on a null user id binds the literal text null as the argument.
        Cursor cursor = db.query(true, "ingrediente", Ingredient.COLUMNS,
                "Attivo=1 AND VisibileACliente=1"
                        + " AND IdUtente = ?", new String[]{String.valueOf(userId)}, null, null, null, null);
        // Each row becomes one list entry, and with no matching rows the list comes back empty
        // rather than null.
        while (cursor.moveToNext())
            ingredients.add(Ingredient.fromCursor(cursor));
        cursor.close();
        dbHelper.close();
        return ingredients;
    }
}
