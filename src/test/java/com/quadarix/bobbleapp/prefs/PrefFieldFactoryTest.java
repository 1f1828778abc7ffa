/*
 * Exercises typed preference fields made by a PrefFieldFactory over a private SharedPreferences
 * file. It covers defaults before any write, values after set, the default coming back after
 * set(null), and numeric fields parsing values stored as strings.
 */
package com.quadarix.bobbleapp.prefs;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefFieldFactoryTest {

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("pref_field_test", Context.MODE_PRIVATE);
    private final PrefFieldFactory factory = new PrefFieldFactory(prefs) {
    };

    @Test
    public void fieldsReturnDefaultsUntilSetAndNullSetRestoresDefault() {
        IntPrefField2 count = factory.createIntField("count", 4);
        BooleanPrefField2 flag = factory.createBooleanField("flag", true);
        assertEquals(Integer.valueOf(4), count.get());

        count.set(9);
        flag.set(false);
        assertEquals(Integer.valueOf(9), count.getValue());
        assertEquals(Boolean.FALSE, flag.get());

        count.set(null);
        assertEquals(Integer.valueOf(4), count.get());
    }

    @Test
    public void numericFieldsReadValuesStoredAsText() {
        // commit writes synchronously, so the fields created next read the texts 1.5 and 7 back as
        // a float and an int.
        prefs.edit().putString("ratio", "1.5").putString("limit", "7").commit();
        assertEquals(Float.valueOf(1.5f), factory.createFloatField("ratio", 0.5f).get());
        assertEquals(Integer.valueOf(7), factory.createIntField("limit", 0).get());
    }
}
