/*
 * Tests generating and abandoning person changes on the single current salary file 1. changes()
 * builds one entry per unique code and points codes starting with "bad" at unknown file 99.
 * status() reads a change's source and status concatenated. Direct calls store source 1,
 * business-data calls store source 2, and abandoning turns status 1 into 0.
 */
package kd.swc.hsas.mservice.personchange;

import static kd.swc.hsas.TestData.row;
import static kd.swc.hsas.TestData.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.swc.hsas.TestData;

class PersonChangeServiceTest {

    private final PersonChangeService service = new PersonChangeService();

    @BeforeEach
    void seed(@TempDir Path dir) {
        TestData.useDataDir(dir);
        TestData.seed("hsas_salaryfile", row("id", 1L, "boid", 1L, "iscurrentversion", true));
    }

    private static List<Map<String, Object>> changes(String... uniqueCodes) {
        return Arrays.stream(uniqueCodes).map(code -> {
            Map<String, Object> change = new HashMap<>(16);
            change.put("uniqueCode", code);
            change.put("salaryFileId", code.startsWith("bad") ? 99L : 1L);
            change.put("changeType", "entry");
            return change;
        }).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> data(Map<String, Object> result) {
        return (List<Map<String, Object>>) result.get("data");
    }

    private static String status(String uniqueCode) {
        // Answers null when no change carries the code.
        return Arrays.stream(rows("hsas_personchange")).filter(one -> uniqueCode.equals(one.getString("uniquecode")))
                .map(one -> one.getString("source") + one.getString("status")).findFirst().orElse(null);
    }

    @Test
    void genPersonChangeSavesActiveChangesAndReportsUnknownFile() {
        Map<String, Object> result = service.genPersonChange(changes("a", "bad"));
        // One bad entry fails the whole result, while per-entry data still reports success for the
        // good entry.
        assertEquals(false, result.get("success"));
        assertEquals(true, data(result).get(0).get("success"));
        assertEquals(false, data(result).get(1).get("success"));
        assertEquals("11", status("a"));
        // The failed entry stores no row.
        assertEquals(1, rows("hsas_personchange").length);
    }

    @Test
    void abandonPersonChangeSetsActiveChangeAbandonedOnce() {
        service.genPersonChange(changes("a"));
        assertEquals(true, service.abandonPersonChange(changes("a")).get("success"));
        assertEquals("10", status("a"));
        // Abandoning the same code a second time fails.
        assertEquals(false, service.abandonPersonChange(changes("a")).get("success"));
    }

    @Test
    void genPersonChangeForBizDataUsesSourceTwo() {
        assertEquals(true, service.genPersonChangeForBizData(changes("b")).get("success"));
        assertEquals("21", status("b"));
    }

    @Test
    void abandonPersonChangeForBizDataLeavesOtherSourceAlone() {
        service.genPersonChange(changes("a"));
        service.genPersonChangeForBizData(changes("b"));
        // The business-data abandon refuses a change of source 1 and leaves it as it was, while it
        // abandons b.
        assertEquals(false, service.abandonPersonChangeForBizData(changes("a")).get("success"));
        assertEquals(true, service.abandonPersonChangeForBizData(changes("b")).get("success"));
        assertEquals("11", status("a"));
        assertEquals("20", status("b"));
    }
}
