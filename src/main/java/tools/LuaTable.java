/*
 * Collects key-value pairs whose values are strings, ints or booleans and renders them as a JSON
 * object string. Each value is wrapped in a PairData tagged with its type, and GetTableString
 * reads that tag to choose which field to write.
 */
package tools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LuaTable {
    /**
     * Type tags stored in PairData.data_type; each PairData constructor sets its own tag.
     */
    private final int STRING_DATA = 1;
    private final int INT_DATA = 2;
    private final int BOOL_DATA = 3;

    private class PairData {
        public int data_type = STRING_DATA;
        public int data_int = 0;
        public String data_string = "";
        public boolean data_bool = false;

        public PairData(int value) {
            data_type = INT_DATA;
            data_int = value;
        }

        public PairData(String value) {
            data_type = STRING_DATA;
            data_string = value;
        }

        public PairData(boolean value) {
            data_type = BOOL_DATA;
            data_bool = value;
        }
    };

    /**
     * Holds one entry per key, so a later Set replaces the earlier value whatever its type:
     * Set("a", 1) then Set("a", "x") serialises as {"a":"x"}.
     */
    private Map<String, PairData> _map = new HashMap<>();


    public LuaTable() {

    }

    public void Set(String key, String data) {
        _map.put(key, new PairData(data));
    }

    public void Set(String key, int data) {
        _map.put(key, new PairData(data));
    }
    public void Set(String key, boolean data) {
        _map.put(key, new PairData(data));
    }

    public void Remove(String key) {
        _map.remove(key);
    }

    /**
     * Key order in the output follows the HashMap, not insertion order, and an empty table gives
     * "{}". A JSONException on one entry is printed and that entry is left out while the rest are
     * still written.
     */
    public String GetTableString() {
        Iterator<Map.Entry<String, PairData>> iterator = _map.entrySet().iterator();
        JSONObject jmap = new JSONObject();
        while (iterator.hasNext()) {
            Map.Entry<String, PairData> pair = iterator.next();
            try {
                if (pair.getValue().data_type == STRING_DATA) {
                    jmap.put(pair.getKey(), pair.getValue().data_string);
                } else
                if (pair.getValue().data_type == INT_DATA) {
                    jmap.put(pair.getKey(), pair.getValue().data_int);
                } else
                if (pair.getValue().data_type == BOOL_DATA) {
                    jmap.put(pair.getKey(), pair.getValue().data_bool);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jmap.toString();
    }
}
