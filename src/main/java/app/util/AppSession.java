package app.util;

import java.util.UUID;

/**
 * What the running app shares between screens: the user whose menu was loaded last, and new ids.
 */
public class AppSession {

    private static String currentUserId;

    public static String getCurrentUserId() {
        return currentUserId;
    }

    public static void setCurrentUserId(String userId) {
        currentUserId = userId;
    }

    public static String newId() {
        return UUID.randomUUID().toString();
    }
}
