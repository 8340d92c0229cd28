/*
 * Stand-in for the host platform's data access: a table per entity number, held in memory. With
 * system property swc.datadir set, a table is loaded from <swc.datadir>/<entity>.json (a JSON
 * array of rows) on first use and written back there after each change.
 */
package kd.swc.hsbp.business.servicehelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class SWCDataServiceHelper {

    /**
     * 数据目录加实体编码 -> (id -> 数据行)
     */
    private static final Map<String, Map<Long, DynamicObject>> TABLES = new HashMap<>(16);

    private final String entityName;

    public SWCDataServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    /**
     * 查询满足全部条件的数据行（返回全部字段的副本），条件为 null 时返回全部
     */
    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        synchronized (TABLES) {
            // selectFields is ignored in this stub, so every field of each matching row is copied,
            // unlike the platform, whose query loads only the named fields.
            return table().values().stream().filter(row -> matches(row, filters))
                    .map(DynamicObject::new).toArray(DynamicObject[]::new);
        }
    }

    public DynamicObject queryOne(Object pk) {
        synchronized (TABLES) {
            DynamicObject row = pk == null ? null : table().get(Long.valueOf(pk.toString()));
            return row == null ? null : new DynamicObject(row);
        }
    }

    /**
     * 保存数据行：id 为空或 0 时分配新 id，同 id 的行被替换
     */
    public void save(DynamicObject[] rows) {
        synchronized (TABLES) {
            Map<Long, DynamicObject> table = table();
            for (DynamicObject row : rows) {
                if (row.getLong("id") == 0L) {
                    // A new id here is one above the largest id already in the table, unlike the
                    // platform, which draws new ids from its global id generator.
                    row.set("id", table.keySet().stream().mapToLong(Long::longValue).max().orElse(0L) + 1L);
                }
                table.put(row.getLong("id"), new DynamicObject(row));
            }
            write(table);
        }
    }

    public void deleteByFilter(QFilter[] filters) {
        synchronized (TABLES) {
            Map<Long, DynamicObject> table = table();
            table.values().removeIf(row -> matches(row, filters));
            write(table);
        }
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject();
    }

    private static boolean matches(DynamicObject row, QFilter[] filters) {
        return filters == null || Arrays.stream(filters).allMatch(filter -> filter.test(row));
    }

    private Map<Long, DynamicObject> table() {
        Path file = file();
        return TABLES.computeIfAbsent(file == null ? entityName : file.toString(), key -> {
            Map<Long, DynamicObject> table = new LinkedHashMap<>(16);
            if (file != null && Files.exists(file)) {
                try {
                    String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                    for (Object row : JSON.parseArray(text)) {
                        DynamicObject dynamicObject = new DynamicObject((JSONObject) row);
                        table.put(dynamicObject.getLong("id"), dynamicObject);
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            return table;
        });
    }

    private void write(Map<Long, DynamicObject> table) {
        Path file = file();
        if (file == null) {
            return;
        }
        String text = JSON.toJSONString(table.values(), SerializerFeature.PrettyFormat,
                SerializerFeature.WriteDateUseDateFormat);
        try {
            Files.write(file, text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Path file() {
        String dir = System.getProperty("swc.datadir");
        return dir == null ? null : Paths.get(dir, entityName + ".json");
    }
}
