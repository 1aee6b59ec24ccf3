/*
 * Reads courses for one user from the local portata table. searchCourses returns a list of active,
 * client-visible courses whose name contains the search text, while loadCoursesByUser returns
 * every course of that user keyed by id. Both pass a map of course types to Course.fromCursor,
 * which builds each row.
 */
package app.query;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

import app.db.DbBase;
import app.model.Course;
import app.model.CourseType;

public class CourseQuery extends DbBase {

    public static ArrayList<Course> searchCourses(
            Context context, String criteria, HashMap<String, CourseType> courseTypes, String userId
    ) {
        ArrayList<Course> courses = new ArrayList<>();
        SQLiteOpenHelper dbHelper = DbBase.getDbHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The search text goes into the LIKE pattern with each single quote doubled, so it's
        // becomes it''s and the literal stays closed, while the user id is bound through the ?
        // placeholder.
        Cursor cursor = db.query(true, "portata", Course.COLUMNS,
                "Nome like '%" + criteria.replace("'", "''")
                        + "%' AND Attivo=1 AND VisibileACliente=1"
                        + " AND IdUtente = ?", new String[]{String.valueOf(userId)}, null, null, null, null);
        Course c;
        while (cursor.moveToNext()) {
            c = Course.fromCursor(cursor, courseTypes);
            // Rows that fromCursor turns into null are left out of the search result.
            if(c != null)
                courses.add(c);
        }
        cursor.close();
        dbHelper.close();
        return courses;
    }

    public static HashMap<String, Course> loadCoursesByUser(
            Context context, HashMap<String, CourseType> courseTypes, String userId
    ) {
        HashMap<String, Course> courses = new HashMap<>();
        SQLiteOpenHelper dbHelper = DbBase.getDbHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(true, "portata", Course.COLUMNS,
                "IdUtente = ?", new String[]{String.valueOf(userId)}, null, null, null, null);
        Course c;
        while (cursor.moveToNext()) {
            c = Course.fromCursor(cursor, courseTypes);
            // A later row with the same id replaces the earlier one in the map.
            courses.put(c.getId(), c);
        }
        cursor.close();
        dbHelper.close();
        return courses;
    }
}
