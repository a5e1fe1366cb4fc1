/*
 * Keeps every image, font and text in one growing array and uses the array index as the integer id
 * handed to the rest of the program. The add methods wrap a value in a Resource and register it,
 * and the typed getters cast what get returns. Ids are never removed or reused, even after
 * disposeAll.
 */
package unnamed;

public final class Resources {
    private static Resource[] resources;
    private static int resourceCount;
    private static int language;
    public static final int NONE;

    static {
        resources = new Resource[100];
        // Registered first, so NONE is id 0; the default font then gets id 1 and the ten button
        // labels get ids 2 to 11.
        NONE = Resources.register(new NullSink());
        Resources.register(new ResourceRef("/com/pelbelor/bc/image/font/default.bmf"));
        Resources.addText("Ok");
        Resources.addText("Cancel");
        Resources.addText("Continue");
        Resources.addText("Abort");
        Resources.addText("Back");
        Resources.addText("Select");
        Resources.addText("Yes");
        Resources.addText("No");
        Resources.addText("Options");
        Resources.addText("More");
    }

    private static int register(Resource res) {
        // Grows by 20 when only one slot is left, e.g. at 99 entries in a 100-slot array, before
        // the new entry is written.
        if (resourceCount + 1 == resources.length) {
            Resource[] bigger = new Resource[resources.length + 20];
            System.arraycopy(resources, 0, bigger, 0, resources.length);
            resources = bigger;
        }
        Resources.resources[resourceCount++] = res;
        return resourceCount - 1;
    }

    private static Object getResource(int id) {
        return resources[id].get();
    }

    public static final void disposeAll() {
        int id = 0;
        while (id < resourceCount) {
            resources[id].dispose();
            ++id;
        }
    }

    public static final ImageBuffer getImage(int id) {
        return (ImageBuffer)Resources.getResource(id);
    }

    public static final BitmapFont getFont(int id) {
        return (BitmapFont)Resources.getResource(id);
    }

    public static final int addNamedResource(String path, boolean premultiply, boolean opaque) {
        return Resources.register(new LazyImage(path, premultiply, opaque));
    }

    public static final int addImage(int width, int height) {
        return Resources.register(new LazyImage(width, height));
    }

    public static final int addPath(String path) {
        return Resources.register(new ResourceRef(path));
    }

    public static final int addStrings(String[] values) {
        return Resources.register(new StringResource(values));
    }

    public static final int addText(String text) {
        return Resources.register(new StringResource(text));
    }

    public static final String getString(int id) {
        String[] values;
        // Throws ClassCastException if the id is not a string resource. A single value is shared
        // by all languages; otherwise language indexes the array.
        if ((values = (String[])resources[id].get()) == null) {
            return null;
        }
        if (values.length == 1) {
            return values[0];
        }
        return values[language];
    }

    public static final void setString(int id, String text) {
        StringResource val = (StringResource)Resources.resources[id];
        // Replaces any per-language values with one text, which getString then returns for every
        // language.
        val.values = new String[]{text};
    }

    public static final int[] toIds(String[] strings) {
        int size;
        int[] ids = new int[size = strings.length];
        int i = 0;
        while (i < size) {
            // Each string becomes a new resource, so repeated calls register duplicates.
            ids[i] = Resources.addText(strings[i]);
            ++i;
        }
        return ids;
    }

    public static void setLanguage(int id) {
        language = id;
    }

    public static int getLanguage() {
        return language;
    }
}
