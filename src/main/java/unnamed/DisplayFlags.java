/*
 * Mutable holder for enabled and selected flags plus a float scale.
 */
package unnamed;

public final class DisplayFlags {

    public boolean enabled = false;

    public boolean selected = false;

    public float scale = 0.0f;
}
