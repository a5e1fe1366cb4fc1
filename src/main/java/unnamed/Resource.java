/*
 * Registry entry: get returns its value, and Resources.disposeAll calls dispose.
 */
package unnamed;

public interface Resource {
    public Object get();

    public void dispose();
}
