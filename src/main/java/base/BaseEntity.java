package base;

import java.util.Date;

/**
 * Common part of the stored entities: the Id and the last-modified date.
 */
public abstract class BaseEntity {

    private String id;
    private Date lastModified;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }
}
