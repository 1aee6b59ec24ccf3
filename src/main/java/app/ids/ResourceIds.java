package app.ids;

/**
 * Holds one generated resource id; the decimal value equals 0x7f0e001e.
 */
public final class ResourceIds {
    // aapt resource value: 0x7f0e001e
    public static final int resourceId = 2131623966;
}
