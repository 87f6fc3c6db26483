package unnamed;

/**
 * Marks the owner handed to a ScrollPanel. The panel calls nothing on it; button presses reach
 * the owner through onChildAdded, which every Node has.
 */
public interface ButtonListener {
}
