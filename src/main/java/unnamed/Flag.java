/*
 * Mutable holder for one boolean, set by the constructor and changed through enabled.
 */
package unnamed;

final class Flag
{
    boolean enabled = false;

    public Flag(boolean value)
    {
        this.enabled = value;
    }
}
