package base;

/**
 * An entity with a local table (its type name) and a path on the restaurant server.
 */
public interface RemoteResource {

    String getTypeName();

    String getResourcePath();
}
