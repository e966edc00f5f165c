/*
 * Part of the backend replacement (see BackendServer): the in-memory data, a set of named tables of JSON
 * objects, loaded from the seed files stubs/server/data/seed/*.json (each file: {"table": [rows...], ...};
 * tables of the same name from several files are joined).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Db {

    /** The seed files, one per area of the app; a missing file is skipped. */
    static final String[] SEEDS = {"home", "account", "venue", "pay", "recruit", "match", "team", "web"};

    private final Map<String, List<Row>> tables = new LinkedHashMap<String, List<Row>>();

    public Db() {
        load();
    }

    /** (Re)loads every table from the seed files. */
    public synchronized void load() {
        tables.clear();
        for (String seed : SEEDS) {
            InputStream in = Db.class.getResourceAsStream("/seed/" + seed + ".json");
            if (in == null) continue;
            JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> t : o.entrySet()) {
                List<Row> rows = table(t.getKey());
                for (JsonElement e : t.getValue().getAsJsonArray()) rows.add(new Row(e.getAsJsonObject()));
            }
        }
    }

    /** The rows of a table (created empty when it does not exist); the list is live. */
    public synchronized List<Row> table(String name) {
        List<Row> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<Row>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The rows whose field equals the value (compared as text). */
    public List<Row> where(String table, String field, Object value) {
        List<Row> out = new ArrayList<Row>();
        for (Row r : table(table)) {
            if (r.str(field).equals(String.valueOf(value))) out.add(r);
        }
        return out;
    }

    /** The first row whose field equals the value, or null. */
    public Row first(String table, String field, Object value) {
        List<Row> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** A new numeric id for a table: one more than the largest id field there. */
    public long nextId(String table, String idField) {
        long max = 0;
        for (Row r : table(table)) max = Math.max(max, r.lng(idField));
        return max + 1;
    }

    /** Adds a row to a table and returns it. */
    public Row insert(String table, Row row) {
        table(table).add(row);
        return row;
    }

    /** One row: a JSON object with typed reads. */
    public static class Row {
        public final JsonObject json;

        public Row() {
            this(new JsonObject());
        }

        public Row(JsonObject json) {
            this.json = json;
        }

        public String str(String f) {
            JsonElement e = json.get(f);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public long lng(String f) {
            try {
                return (long) Double.parseDouble(str(f));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public int integer(String f) {
            return (int) lng(f);
        }

        public double dbl(String f) {
            try {
                return Double.parseDouble(str(f));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public JsonArray array(String f) {
            JsonElement e = json.get(f);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        }

        public Row set(String f, Object v) {
            if (v == null) json.add(f, null);
            else if (v instanceof JsonElement) json.add(f, (JsonElement) v);
            else if (v instanceof Number) json.add(f, new JsonPrimitive((Number) v));
            else if (v instanceof Boolean) json.add(f, new JsonPrimitive((Boolean) v));
            else json.add(f, new JsonPrimitive(String.valueOf(v)));
            return this;
        }

        /** A copy of the chosen fields (all when none are named), for an answer. */
        public JsonObject pick(String... fields) {
            if (fields.length == 0) return json.deepCopy();
            JsonObject o = new JsonObject();
            for (String f : fields) {
                if (json.has(f)) o.add(f, json.get(f).deepCopy());
            }
            return o;
        }
    }
}
