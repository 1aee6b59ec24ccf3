/*
 * Opens the app's SQLite database through a private SQLiteOpenHelper and offers static insert,
 * update and delete calls on it. The first time the database is created, the helper builds one
 * table per model, each keyed by a TEXT Id primary key. Each write call opens a fresh helper on
 * the application context, runs one statement and closes the helper, so callers keep no connection
 * between calls. insert and update take the row from the entity's toContentValues(), so the keys
 * it writes must match the columns created here.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.Course;
import app.model.CourseType;
import app.model.Drink;
import app.model.DrinkType;
import app.model.Ingredient;
import app.model.TakeawayTicket;
import base.JsonContentConvertible;
import base.RemoteResource;

/**
 * The local database: the stored tickets and the copy of each restaurant's menu. Each table is
 * named by its model's getTypeName() and has the model's COLUMNS.
 */
public class DbBase {

    /**
     * onUpgrade below does nothing, so raising DB_VERSION keeps the existing tables and their
     * columns as they are.
     */
    private static final String DB_NAME = "takeaway.db";
    private static final int DB_VERSION = 1;

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        /**
         * Builds one statement per model from its type name and column list; the entity is asked
         * only for its name. Example: typeName portata with columns {"Id","Nome","Prezzo"} gives
         * CREATE TABLE portata (Id TEXT PRIMARY KEY, Nome, Prezzo).
         */
        private static void createTable(SQLiteDatabase db, RemoteResource entity, String[] columns) {
            // Columns have no declared type, so booleans stay 0/1, prices stay numbers and images
            // stay blobs, as ContentValues hands them.
            StringBuilder sql = new StringBuilder("CREATE TABLE " + entity.getTypeName() + " (Id TEXT PRIMARY KEY");
            for (String column : columns) {
                // Id is already declared as the key, and adding it again from COLUMNS would name
                // the column twice, which SQLite rejects.
                if (!column.equals("Id")) {
                    sql.append(", ").append(column);
                }
            }
            db.execSQL(sql.append(")").toString());
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Blank instances are made only to read their type names; no table references another,
            // so their order does not matter.
            createTable(db, new TakeawayTicket(), TakeawayTicket.COLUMNS);
            createTable(db, new CourseType(), CourseType.COLUMNS);
            createTable(db, new Course(), Course.COLUMNS);
            createTable(db, new DrinkType(), DrinkType.COLUMNS);
            createTable(db, new Drink(), Drink.COLUMNS);
            createTable(db, new Ingredient(), Ingredient.COLUMNS);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public static SQLiteOpenHelper getDbHelper(Context context) {
        // Using the application context keeps the helper from holding on to an activity.
        return new DbHelper(context.getApplicationContext());
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails, for example on an Id already
     * in the table, since insert reports the failure instead of throwing.
     */
    public static <T extends JsonContentConvertible & RemoteResource> long insert(Context context, T entity) {
        SQLiteOpenHelper dbHelper = getDbHelper(context);
        long rowId = dbHelper.getWritableDatabase().insert(entity.getTypeName(), null, entity.toContentValues());
        dbHelper.close();
        return rowId;
    }

    /**
     * The row is matched by the given id, not by the entity's own Id, so an update can also change
     * the stored Id; returns the number of rows changed, 0 when no row has that id.
     */
    public static <T extends JsonContentConvertible & RemoteResource> int update(Context context, T entity, String id) {
        SQLiteOpenHelper dbHelper = getDbHelper(context);
        int rows = dbHelper.getWritableDatabase().update(entity.getTypeName(), entity.toContentValues(),
                "Id = ?", new String[]{id});
        dbHelper.close();
        return rows;
    }

    /**
     * The table name is used as given, so it must be one of the getTypeName() values created in
     * onCreate; returns the number of rows removed.
     */
    public static int delete(Context context, String id, String table) {
        SQLiteOpenHelper dbHelper = getDbHelper(context);
        int rows = dbHelper.getWritableDatabase().delete(table, "Id = ?", new String[]{id});
        dbHelper.close();
        return rows;
    }
}
