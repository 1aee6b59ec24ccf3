/*
 * Loads every course type belonging to one user from the tipoportata table into a map keyed by
 * type id, which is the form the course queries take to resolve each course's type.
 */
package app.query;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

import app.db.DbBase;
import app.model.CourseType;

public class CourseTypeQuery extends DbBase {

    public static HashMap<String, CourseType> loadCourseTypes(
            Context context, String userId
    ) {
        HashMap<String, CourseType> courseTypes = new HashMap<>();
        SQLiteOpenHelper dbHelper = getDbHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // This query is not distinct, so rows with the same id write to the same key and the last
        // one read wins.
        Cursor cursor = db.query("tipoportata", CourseType.COLUMNS,
                "IdUtente = ?", new String[]{String.valueOf(userId)}, null, null, null);
        CourseType ct;
        while (cursor.moveToNext()) {
            ct = CourseType.fromCursor(cursor);
            courseTypes.put(ct.getId(), ct);
        }
        cursor.close();
        dbHelper.close();
        return courseTypes;
    }
}
