package unnamed;

/**
 * Marks the owner handed to a ScrollPanel. The panel calls nothing on it; button presses reach
 * the owner through onButtonPressed, which every Node has.
 */
public interface ButtonListener {
}
