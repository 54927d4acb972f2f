/*
 * Exercises loadObjects and the manager's list helpers against files written into the private
 * files dir, with no network. Every load goes through load, which counts handler calls and returns
 * the list stored under the type's friendly name. rules is a Stay type whose file name is rules.
 * Whether a test writes rules.xml, rules.csv or rules.json therefore decides which parser runs.
 */
package com.pelnelix.common.managers;

import android.app.Application;

import com.pelnelix.common.parse.PICompletionHandler;
import com.pelnelix.common.parse.PIDataObject;
import com.pelnelix.common.parse.PITypeContainer;
import com.pelnelix.northalabama.Start;
import com.pelnelix.northalabama.data.NAStay;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Comparator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the start-up data load rests on: file shapes, lookup order, grouping, filtering and the Order sort. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    private Application app;
    private PIDataManager manager;
    /**
     * Reads files named rules.* and stores its list under Rules, apart from the bundled stays.
     */
    private final PITypeContainer rules = new PITypeContainer(NAStay.class, "Stay", "rules", "Rules");
    /**
     * Counts completion handler calls across loads, and is reset by hand where a test needs zero.
     */
    private int handled;

    @Before
    public void setUp() throws Exception {
        Start.setUpHost();
        app = RuntimeEnvironment.getApplication();
        manager = PIDataManager.sharedDataManager(app);
    }

    @After
    public void tearDown() {
        DataManagerReset.reset();
    }

    @Test
    public void csvStripsHeaderPrefixAndShortRowsLeaveTrailingKeysAbsent() throws Exception {
        // The s- prefix on a header is dropped from the key, the quoted field keeps its comma, and
        // the last row has one field.
        write("rules.csv", "s-Title,Order,c-County\n\"Rocket, Inn\",2,Madison\nShort\n");
        ArrayList<PIDataObject> list = load(rules);
        assertEquals(1, handled);
        assertEquals(2, list.size());
        NAStay full = (NAStay) list.get(0), shortRow = (NAStay) list.get(1);
        assertEquals("Rocket, Inn", full.getTitle());
        assertEquals("Madison", full.getString("County"));
        assertEquals("2", full.getString("Order"));
        assertFalse(full.containsKey("s-Title"));
        assertEquals("Short", shortRow.getTitle());
        // Missing trailing columns are left out of the object, not stored as empty strings.
        assertFalse(shortRow.containsKey("Order"));
        assertFalse(shortRow.containsKey("County"));
        assertEquals(2, shortRow.getCategory());
    }

    @Test
    public void csvSortsByWholeNumberOrderTextAndKeepsTheTextValues() throws Exception {
        // Orders are whole-number text, and Phone 0256 shows whether a leading zero survives as
        // text.
        write("rules.csv", "Title,Order,Phone\nQuarry Lodge,3,0256\nCedar Hollow Camp,1,555-0101\nShort Row Inn,2,555\n");
        ArrayList<PIDataObject> list = load(rules);
        assertEquals("Cedar Hollow Camp", ((NAStay) list.get(0)).getTitle());
        assertEquals("Short Row Inn", ((NAStay) list.get(1)).getTitle());
        assertEquals("Quarry Lodge", ((NAStay) list.get(2)).getTitle());
        assertEquals("0256", list.get(2).getString("Phone"));
        // getInt on text that is not a number, such as 555-0101, gives 0.
        assertEquals(0, list.get(0).getInt("Phone"));
    }

    @Test
    public void plistEntriesAreListsOfNameValueDicts() throws Exception {
        // Each entry is an array of name/value dicts; the s_ prefix is dropped and a space in a
        // name becomes an underscore.
        write("rules.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
                + "<plist version=\"1.0\"><array>\n"
                + " <array>" + dict("s_Title", "<string>Second</string>") + dict("Order", "<integer>2</integer>")
                + dict("s_Open Hours", "<string>9-5</string>") + "</array>\n"
                + " <array>" + dict("s_Title", "<string>First</string>") + dict("Order", "<integer>1</integer>")
                + dict("Latitude", "<string>34.5</string>") + "</array>\n"
                + "</array></plist>\n");
        ArrayList<PIDataObject> list = load(rules);
        assertEquals(1, handled);
        assertEquals(2, list.size());
        NAStay first = (NAStay) list.get(0), second = (NAStay) list.get(1);
        assertEquals("First", first.getTitle());
        // The integer element comes back as a number.
        assertEquals(1, first.getInt("Order"));
        // A string Latitude is parsed to a double by getLatitude.
        assertEquals(34.5, first.getLatitude(), 1e-9);
        assertEquals("Second", second.getTitle());
        assertEquals("9-5", second.getString("Open_Hours"));
        // getKeyVals sees the same renamed key as getString.
        assertEquals("9-5", second.getKeyVals().get("Open_Hours"));
    }

    @Test
    public void jsonMixesArrayEntriesAndObjectEntries() throws Exception {
        // One file may mix the array-of-pairs shape with plain objects, and the prefix is dropped
        // in both.
        write("rules.json", "[ [{\"name\":\"s_Title\",\"value\":\"Array\"},{\"name\":\"Order\",\"value\":3},"
                + "{\"name\":\"County\",\"value\":\"Limestone\"}],"
                + " {\"Title\":\"Object\",\"Order\":1,\"County\":\"Madison\"},"
                + " {\"s_Title\":\"Prefixed\",\"Order\":2} ]");
        ArrayList<PIDataObject> list = load(rules);
        assertEquals(1, handled);
        assertEquals(3, list.size());
        // Results come back sorted by Order from 1 to 3, not in file order.
        assertEquals("Object", ((NAStay) list.get(0)).getTitle());
        assertEquals("Madison", list.get(0).getString("County"));
        assertEquals("Prefixed", ((NAStay) list.get(1)).getTitle());
        assertEquals("Array", ((NAStay) list.get(2)).getTitle());
        assertEquals("Limestone", list.get(2).getString("County"));
    }

    @Test
    public void lookupOrderIsXmlThenCsvThenJsonThenAssetsElseNothing() throws Exception {
        write("rules.xml", "<plist><array><array>" + dict("Title", "<string>FromXml</string>")
                + "</array></array></plist>");
        write("rules.csv", "Title\nFromCsv\n");
        write("rules.json", "[{\"Title\":\"FromJson\"}]");
        // With all three files present, the plist is read.
        assertEquals("FromXml", ((NAStay) load(rules).get(0)).getTitle());
        assertTrue(new File(app.getFilesDir(), "rules.xml").delete());
        assertEquals("FromCsv", ((NAStay) load(rules).get(0)).getTitle());
        assertTrue(new File(app.getFilesDir(), "rules.csv").delete());
        assertEquals("FromJson", ((NAStay) load(rules).get(0)).getTitle());
        assertEquals(3, handled);

        // no private file: the bundled asset of that name is read
        assertTrue(new File(app.getFilesDir(), "stays.json").delete());
        PITypeContainer stays = new PITypeContainer(NAStay.class, "Stay", "stays", "Bundled");
        assertEquals(4, load(stays).size());

        // neither file nor asset: nothing stored, handler not called
        handled = 0;
        PITypeContainer none = new PITypeContainer(NAStay.class, "Stay", "none", "None");
        // opt gives null because no list was stored.
        assertNull(load(none));
        assertFalse(manager.items.has("None"));
        assertEquals(0, handled);
    }

    @Test
    public void groupedObjectsByFieldGroupsByValueDropsEmptyAndSortsByOrder() throws Exception {
        ArrayList<NAStay> stays = new ArrayList<NAStay>();
        stays.add(stay("Madison", 3));
        stays.add(stay("Limestone", 1));
        stays.add(stay("Madison", 1));
        stays.add(stay("", 0));
        stays.add(stay("Madison", 2));
        // The empty county is dropped, leaving two groups, and each group is sorted by Order.
        JSONObject groups = manager.groupedObjectsByField(stays, "County");
        assertEquals(2, groups.length());
        ArrayList<?> madison = (ArrayList<?>) groups.get("Madison");
        assertEquals(3, madison.size());
        // Identity checks show the groups hold the same instances, with Madison ordered 1, 2, 3
        // from indices 2, 4, 0.
        assertTrue(madison.get(0) == stays.get(2) && madison.get(1) == stays.get(4) && madison.get(2) == stays.get(0));
        assertEquals(1, ((ArrayList<?>) groups.get("Limestone")).size());
    }

    @Test
    public void filteredObjectsMatchesIgnoringCaseInOriginalOrder() throws Exception {
        ArrayList<NAStay> stays = new ArrayList<NAStay>();
        stays.add(stay("Madison", 2));
        stays.add(stay("Limestone", 1));
        stays.add(stay("MADISON", 1));
        // The match ignores case and keeps input order, giving Madison and then MADISON.
        ArrayList<? extends PIDataObject> found = manager.filteredObjects(stays, "County", "madison");
        assertEquals(2, found.size());
        assertTrue(found.get(0) == stays.get(0) && found.get(1) == stays.get(2));
        assertEquals(0, manager.filteredObjects(stays, "County", "Morgan").size());
    }

    @Test
    public void orderComparatorIsAscendingAndNeutralWithoutOrder() throws Exception {
        // It is an inner class, so it is created through the manager instance.
        Comparator<PIDataObject> order = manager.new PIDataObjectComparator();
        NAStay three = stay("Madison", 3), ten = stay("Madison", 10), none = new NAStay();
        assertTrue(order.compare(three, ten) < 0);
        assertTrue(order.compare(ten, three) > 0);
        // Equal orders compare as 0 whatever the other fields, so a stable sort keeps such objects
        // in their input order.
        assertEquals(0, order.compare(three, stay("Limestone", 3)));
        // An object with no Order compares equal to anything.
        assertEquals(0, order.compare(none, three));
        assertEquals(0, order.compare(ten, none));
    }

    @SuppressWarnings("unchecked")
    private ArrayList<PIDataObject> load(PITypeContainer type) {
        // The handler count and the stored list are read right after this call returns.
        manager.loadObjects(type, new PICompletionHandler() {
            public void run() {
                handled++;
            }
        });
        // opt returns null when nothing was stored under the friendly name.
        return (ArrayList<PIDataObject>) manager.items.opt(type.friendlyName);
    }

    private void write(String name, String text) throws Exception {
        // Writes straight into the private files dir, which loadObjects searches before the
        // assets.
        FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), name));
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    private static String dict(String name, String value) {
        // Builds one name/value dict in plist form, where value is raw XML such as a string or
        // integer element.
        return "<dict><key>name</key><string>" + name + "</string><key>value</key>" + value + "</dict>";
    }

    private static NAStay stay(String county, int order) {
        NAStay stay = new NAStay();
        stay.put("County", county);
        // Order is stored as an int, unlike the text Orders parsed from CSV.
        stay.put("Order", order);
        return stay;
    }
}
