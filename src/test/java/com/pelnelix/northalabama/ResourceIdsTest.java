/*
 * Checks by reflection that every int field of the four R classes that resolves to a packaged
 * resource names a resource under the northalabama package, with the same type and field name.
 * Fields whose id has no packaged resource are skipped. The final count must pass 100, so a
 * near-empty resource table cannot pass.
 */
package com.pelnelix.northalabama;

import android.content.res.Resources;

import com.pelnelix.common.managers.DataManagerReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Every resource we write must sit on the id that the committed R classes give it. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @After
    public void tearDown() {
        DataManagerReset.reset();
    }

    @Test
    public void writtenResourcesResolveToTheirCommittedIds() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int written = 0;
        for (Class<?> r : new Class<?>[] { com.pelnelix.northalabama.R.class, com.pelnelix.iguide.R.class,
                com.pelnelix.itour.R.class, com.pelnelix.common.R.class }) {
            for (Class<?> type : r.getClasses()) {
                // styleable holds int[] attribute sets and int indexes into them, not resource
                // ids, so it is left out.
                if (type.getSimpleName().equals("styleable"))
                    continue;
                for (Field field : type.getFields()) {
                    if (field.getType() != int.class)
                        continue;
                    int id = field.getInt(null);
                    String name;
                    try {
                        name = res.getResourceName(id);
                    } catch (Resources.NotFoundException notWritten) {
                        continue;
                    }
                    // The message names the R class, type and field, so a failure shows which id
                    // points at the wrong resource.
                    assertEquals(r.getName() + "." + type.getSimpleName() + "." + field.getName(),
                            "com.pelnelix.northalabama:" + type.getSimpleName() + "/" + field.getName(), name);
                    written++;
                }
            }
        }
        // The layouts, menus, drawables, strings and audio that the app's screens use.
        assertTrue("resources written: " + written, written > 100);
    }
}
