/*
 * Opens HTTP connections to the server address in the settings preferences, falling back to the
 * string resource, and returns response bodies as UTF-8 text; get and post share the same open and
 * read steps. syncMenu fetches the server's list of item ids and change dates. For course types,
 * courses, drink types, drinks and ingredients, in that order, it then inserts items missing
 * locally, updates those changed later on the server, and deletes local rows the server no longer
 * lists. Network and JSON failures reach the caller as exceptions.
 */
package loading;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.zallerex.takeawayordersmanagement.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.Function;

import app.db.DbBase;
import app.model.Course;
import app.model.CourseType;
import app.model.Drink;
import app.model.DrinkType;
import app.model.Ingredient;
import app.model.ItemReference;
import app.model.SyncPayload;
import base.BaseEntity;
import base.JsonContentConvertible;
import base.RemoteResource;
import util.DateFormatter;

/**
 * Talks to the restaurant server, whose address is the "server_url" setting (default in
 * R.string.server_url), and keeps the local copy of a user's menu up to date with it.
 */
public class RestaurantServer {

    public static final String SETTINGS = "settings";
    public static final String SERVER_URL = "server_url";

    /**
     * Applied to both connecting and reading, so each phase waits at most ten seconds before
     * throwing.
     */
    private static final int TIMEOUT_MS = 10000;

    private static HttpURLConnection open(Context context, String path) throws IOException {
        String base = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE)
                .getString(SERVER_URL, context.getString(R.string.server_url));
        // The path is appended to the stored base as plain text; for example, syncMenu asks for
        // the base followed by "sync/" and the user id.
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }

    private static String read(HttpURLConnection connection) throws IOException {
        try {
            int status = connection.getResponseCode();
            // Only 2xx codes are accepted. For example, 404 / 100 gives 4, so the call throws with
            // the status and URL instead of reading the body.
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status + " from " + connection.getURL());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies the body in 8192-byte chunks until read reports the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            // Runs on success and on failure, so each connection serves exactly one request.
            connection.disconnect();
        }
    }

    public static String get(Context context, String path) throws IOException {
        return read(open(context, path));
    }

    public static String post(Context context, String path, String json) throws IOException {
        HttpURLConnection connection = open(context, path);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // The body is written and its stream closed before read asks for the response code.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return read(connection);
    }

    /**
     * Brings the user's menu up to date: fetches each item that is missing or older here, and
     * deletes what the server no longer lists.
     */
    public static void syncMenu(Context context, String userId) throws IOException, JSONException {
        // The payload is parsed first, so a failed fetch throws before any table is touched; a
        // failure inside a later table leaves the earlier tables already synced.
        SyncPayload payload = SyncPayload.fromJson(new JSONObject(get(context, "sync/" + userId)));
        syncTable(context, userId, payload.getCourseTypeItems(), new CourseType(), CourseType::fromJson);
        syncTable(context, userId, payload.getCourseItems(), new Course(), Course::fromJson);
        syncTable(context, userId, payload.getDrinkTypeItems(), new DrinkType(), DrinkType::fromJson);
        syncTable(context, userId, payload.getDrinkItems(), new Drink(), Drink::fromJson);
        syncTable(context, userId, payload.getIngredientItems(), new Ingredient(), Ingredient::fromJson);
    }

    private static ArrayList<ItemReference> localReferences(Context context, String table, String userId) {
        ArrayList<ItemReference> references = new ArrayList<>();
        SQLiteOpenHelper dbHelper = DbBase.getDbHelper(context);
        // Reads only the id and last-change columns of this user's rows, from the table named by
        // the item kind.
        Cursor cursor = dbHelper.getReadableDatabase().query(table, new String[]{"Id", "DataUltimaModifica"},
                "IdUtente = ?", new String[]{userId}, null, null, null);
        while (cursor.moveToNext()) {
            ItemReference reference = new ItemReference();
            reference.setId(cursor.getString(0));
            reference.setLastModified(DateFormatter.parseDate(cursor.getString(1)));
            references.add(reference);
        }
        cursor.close();
        dbHelper.close();
        return references;
    }

    private static <T extends BaseEntity & JsonContentConvertible & RemoteResource> void syncTable(
            Context context, String userId, ArrayList<ItemReference> listed, RemoteResource kind,
            Function<JSONObject, T> fromJson) throws IOException, JSONException {
        ArrayList<ItemReference> remote = new ArrayList<>();
        for (ItemReference reference : listed) {
            // the all-zero id is read as null: it names no item
            if (reference != null) {
                remote.add(reference);
            }
        }
        // The kind instance serves only to give the table name and the resource path.
        ArrayList<ItemReference> local = localReferences(context, kind.getTypeName(), userId);
        for (ItemReference reference : remote) {
            ItemReference stored = ItemReference.findById(local, reference);
            // An item is fetched again only when the server gives a change date and the local one
            // is missing or earlier. For example, local 10:00 against server 11:00 refetches;
            // equal times, or a server entry with no date, are skipped.
            boolean newer = stored != null && reference.getLastModified() != null
                    && (stored.getLastModified() == null || stored.getLastModified().before(reference.getLastModified()));
            if (stored == null || newer) {
                T item = fromJson.apply(new JSONObject(get(context, kind.getResourcePath() + reference.getId())));
                // A stored match is updated under the fetched item's id; no match means a new row.
                if (stored == null) {
                    DbBase.insert(context, item);
                } else {
                    DbBase.update(context, item, item.getId());
                }
            }
        }
        // Compares against the filtered remote list, so any local row whose id the server did not
        // list is deleted.
        for (ItemReference reference : local) {
            if (ItemReference.findById(remote, reference) == null) {
                DbBase.delete(context, reference.getId(), kind.getTypeName());
            }
        }
    }
}
