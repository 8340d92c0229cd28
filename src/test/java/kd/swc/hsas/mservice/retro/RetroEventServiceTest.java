/*
 * Tests RetroEventService on tables seeded before each test: every test creates retro events
 * through createRetroEvent, then checks both the per-event results and the stored hsas_retroevent
 * rows. The create helper flattens the results to uniqueId plus success flag, and saved flattens
 * each stored row to uniqueid, consumetasktype, source and status, so a whole outcome compares as
 * one string.
 */
package kd.swc.hsas.mservice.retro;

import static kd.swc.hsas.TestData.row;
import static kd.swc.hsas.TestData.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.swc.hsas.TestData;
import kd.swc.hsbp.common.util.SWCJSONUtils;

class RetroEventServiceTest {

    private final RetroEventService service = new RetroEventService();

    @BeforeEach
    void seed(@TempDir Path dir) {
        TestData.useDataDir(dir);
        TestData.seed("hsas_salaryfile", row("id", 1L));
    }

    private static Map<String, Object> event(String uniqueId, Long salaryFileId) {
        return row("uniqueId", uniqueId, "salaryFileId", salaryFileId, "retroPeriodId", 7L);
    }

    @SuppressWarnings("unchecked")
    private String create(Map<String, Object>... events) {
        List<Object> data = (List<Object>) service.createRetroEvent(Arrays.asList(events)).get("data");
        return data.stream().map(SWCJSONUtils::convertObjectToMap).map(one -> one.get("uniqueId") + "" + one.get("success"))
                .collect(Collectors.joining(","));
    }

    private static String saved() {
        return Arrays.stream(rows("hsas_retroevent")).map(one -> one.getString("uniqueid") + one.getString("consumetasktype")
                + one.getString("source") + one.getString("status")).collect(Collectors.joining(","));
    }

    @Test
    void createRetroEventSavesEventsAndReportsMissingField() {
        // Failed event b is listed before a, so the results do not follow input order.
        assertEquals("bfalse,atrue", create(event("a", 1L), event("b", null)));
        // a131 reads as uniqueid a, consumetasktype 1, source 3 and status 1.
        assertEquals("a131", saved());
    }

    @Test
    void abandonRetroEventSetsActiveEventAbandonedOnce() {
        create(event("a", 1L));
        assertEquals(true, service.abandonRetroEvent(event("a", null)).get("success"));
        // Abandon changes only the status, from 1 to 0.
        assertEquals("a130", saved());
        // The event is no longer active, so a second abandon fails.
        assertEquals(false, service.abandonRetroEvent(event("a", null)).get("success"));
    }

    @Test
    void createRetroEventRefusesActiveUniqueId() {
        create(event("a", 1L));
        assertEquals("afalse", create(event("a", 1L)));
        // Still one row: the refused duplicate was not saved.
        assertEquals("a131", saved());
    }
}
