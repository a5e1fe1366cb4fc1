/*
 * Holds one text or one text per language; dispose does nothing, so the texts survive
 * Resources.disposeAll.
 */
package unnamed;

public final class StringResource
implements Resource {
    String[] values;

    public StringResource(String line) {
        this.values = new String[]{line};
    }

    public StringResource(String[] cols) {
        this.values = cols;
    }

    public final Object get() {
        return this.values;
    }

    public final void dispose() {
    }
}
