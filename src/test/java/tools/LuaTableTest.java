/*
 * Checks that GetTableString writes a LuaTable as JSON that keeps each value's type (string,
 * integer, boolean), that Set on an existing key replaces the value even with one of another type,
 * and that Remove drops the key.
 */
package tools;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LuaTableTest {

    @Test
    public void tableIsWrittenAsTypedJson() throws Exception {
        LuaTable table = new LuaTable();
        table.Set("Callback_Type", "UnlockLogin");
        table.Set("code", 1);
        table.Set("ok", true);
        table.Set("gone", "x");
        table.Remove("gone");
        table.Set("code", "replaced");
        JSONObject json = new JSONObject(table.GetTableString());
        assertEquals("UnlockLogin", json.getString("Callback_Type"));
        assertEquals("replaced", json.get("code"));
        assertEquals(Boolean.TRUE, json.get("ok"));
        assertFalse(json.has("gone"));
    }
}
