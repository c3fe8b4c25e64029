package app.callback;

/**
 * Marks the owner of a sortable list.
 */
public interface SortOrderStore {
}
