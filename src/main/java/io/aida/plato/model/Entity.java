package io.aida.plato.model;

/**
 * A stored record: its key builds the server URL, its id is the item id of its row.
 */
public class Entity extends JsonModel implements Identifiable {
    /**
     * -1 until a database row id is set.
     */
    private long databaseId = -1;
    private boolean dirty;

    public Entity(String json) {
        super(json);
    }

    /**
     * Null here; a stored subclass returns its item id, and getKey and getId then follow it.
     */
    public String getItemId() {
        return null;
    }

    public String getKey() {
        return getItemId();
    }

    @Override
    public String getId() {
        return getKey();
    }

    public long getDatabaseId() {
        return databaseId;
    }

    public void setDatabaseId(long databaseId) {
        this.databaseId = databaseId;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
