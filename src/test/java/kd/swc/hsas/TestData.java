/*
 * Test fixture helpers. They point storage at a per-test directory through a system property,
 * build rows from alternating key-value pairs, and save or read every row of an entity through the
 * data service helper.
 */
package kd.swc.hsas;

import java.nio.file.Path;

import kd.bos.dataentity.entity.DynamicObject;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * 测试数据：每个测试用自己的数据目录，按实体写入数据行
 */
public class TestData {

    public static void useDataDir(Path dir) {
        System.setProperty("swc.datadir", dir.toString());
    }

    public static DynamicObject row(Object... keyValues) {
        DynamicObject row = new DynamicObject();
        // Keys sit at even indexes with their values right after them. An odd-length argument list
        // throws ArrayIndexOutOfBoundsException when the last key is read.
        for (int i = 0; i < keyValues.length; i += 2) {
            row.set((String) keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    public static void seed(String entity, DynamicObject... rows) {
        new SWCDataServiceHelper(entity).save(rows);
    }

    public static DynamicObject[] rows(String entity) {
        return new SWCDataServiceHelper(entity).query("", null);
    }
}
