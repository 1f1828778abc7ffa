/*
 * Holds the options for one picker, either age groups or relationships, as three parallel arrays
 * of ids, display names and drawable resource ids, all read from Android array resources. The
 * Companion factories pick the arrays by gender and by dark or light theme and check that all
 * three are the same length before building an instance; the static methods just forward to them.
 * Lookups go by position, or by id through getName, which finds the id's index and returns the
 * name at that index.
 */
package com.zenrania.headcreation.model;

import android.content.Context;
import android.content.res.TypedArray;

import com.zenrania.headcreation.R;

import kotlin.collections.ArraysKt;

public final class HeadOptionsData {
    public static final Companion Companion = new Companion();
    /**
     * Index i of ids, names and icons describes one option; only the factories enforce equal
     * lengths, and the constructor stores whatever it is given.
     */
    private final String[] ids;
    private final String[] names;
    private final int[] icons;

    public HeadOptionsData(String[] ids, String[] names, int[] icons) {
        this.ids = ids;
        this.names = names;
        this.icons = icons;
    }

    public final int[] getIcons() {
        return icons;
    }

    public final String[] getIds() {
        return ids;
    }

    /**
     * Searches ids one by one, so a duplicate id resolves to its first position; returns null when
     * the id is absent. Example: ids {"a","b"} and id "b" give index 1, so the result is names[1].
     */
    public final String getName(String id) {
        int index = ArraysKt.indexOf(ids, id);
        if (index == -1) {
            return null;
        }
        return name(index);
    }

    public final String[] getNames() {
        return names;
    }

    /**
     * selectedIndex must lie in 0..size()-1, or the array access throws
     * ArrayIndexOutOfBoundsException; the same holds for id and name.
     */
    public final int icon(int selectedIndex) {
        return icons[selectedIndex];
    }

    public final String id(int selectedIndex) {
        return ids[selectedIndex];
    }

    public final String name(int selectedIndex) {
        return names[selectedIndex];
    }

    /**
     * Counts ids only, which matches the other two arrays when built by a factory.
     */
    public final int size() {
        return ids.length;
    }

    public static final HeadOptionsData createAgeData(Context context, boolean male, boolean dark) {
        return Companion.createAgeData(context, male, dark);
    }

    public static final HeadOptionsData createRelationsData(Context context, boolean male, boolean dark) {
        return Companion.createRelationsData(context, male, dark);
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Copies each entry of a typed-array resource as a resource id, with 0 for an entry that
         * is not a resource reference. The copy must finish before recycle(), since the TypedArray
         * must not be read after it is released.
         */
        private final int[] getDrawableResourceIdArray(Context context, int id) {
            TypedArray obtainTypedArray = context.getResources().obtainTypedArray(id);
            int size = obtainTypedArray.length();
            int[] result = new int[size];
            for (int index = 0; index < size; index++) {
                result[index] = obtainTypedArray.getResourceId(index, 0);
            }
            obtainTypedArray.recycle();
            return result;
        }

        public final HeadOptionsData createAgeData(Context context, boolean male, boolean dark) {
            String[] ids = context.getResources().getStringArray(R.array.age_id);
            String[] names = context.getResources().getStringArray(R.array.age_name);
            // Only the icons depend on gender and theme; age ids and names are shared. Example:
            // male=false, dark=true selects age_drawable_female_dark.
            int[] icons = getDrawableResourceIdArray(context,
                    male ? dark ? R.array.age_drawable_male_dark : R.array.age_drawable_male_light
                    : dark ? R.array.age_drawable_female_dark : R.array.age_drawable_female_light);
            // Equal lengths keep icon, id and name lookups for one index in step. The checked
            // Exception escapes through sneakyThrow without a throws clause.
            if (icons.length != ids.length || ids.length != names.length) {
                throw sneakyThrow(new Exception("Invalid relationship details found, please check age_details.xml"));
            }
            return new HeadOptionsData(ids, names, icons);
        }

        public final HeadOptionsData createRelationsData(Context context, boolean male, boolean dark) {
            String[] ids = context.getResources()
                    .getStringArray(male ? R.array.relationship_male_id : R.array.relationship_female_id);
            String[] names = context.getResources()
                    .getStringArray(male ? R.array.relationship_male_text : R.array.relationship_female_text);
            int[] icons = getDrawableResourceIdArray(context,
                    male ? dark ? R.array.relationship_male_drawable_dark : R.array.relationship_male_drawable_light
                    : dark ? R.array.relationship_female_drawable_dark : R.array.relationship_female_drawable_light);
            if (icons.length != ids.length || ids.length != names.length) {
                throw sneakyThrow(new Exception("Invalid relationship details found, please check relationship_details.xml"));
            }
            return new HeadOptionsData(ids, names, icons);
        }

        /**
         * Has size 0, so every indexed lookup throws and getName returns null.
         */
        public final HeadOptionsData empty() {
            return new HeadOptionsData(new String[0], new String[0], new int[0]);
        }

        // Throws a checked exception without declaring it in the method signature.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
