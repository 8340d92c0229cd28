/*
 * Tests the payroll module's outward service on a fresh data directory. Setup seeds three salary
 * files of person 7: file 1 (boid 1, group 3, current), file 2 (group 4, current) and file 5 (boid
 * 1, not current). The tests cover tax-file relations, relation deletion, pay-node time lookups
 * and collaboration queries. They read stored rows back through the data helper and unwrap "data"
 * with a generic cast.
 */
package kd.swc.hsas.mservice;

import static kd.swc.hsas.TestData.row;
import static kd.swc.hsas.TestData.rows;
import static kd.swc.hsas.TestData.seed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.bos.exception.KDBizException;
import kd.swc.hsas.TestData;

class HSASServiceTest {

    private final HSASService service = new HSASService();

    private final List<Long> one = Arrays.asList(1L);

    @BeforeEach
    void seedFiles(@TempDir Path dir) {
        TestData.useDataDir(dir);
        seed("hsas_salaryfile", row("id", 1L, "boid", 1L, "person", row("id", 7L), "payrollgroup", 3L, "iscurrentversion", true),
                row("id", 2L, "person", row("id", 7L), "payrollgroup", 4L, "iscurrentversion", true),
                row("id", 5L, "boid", 1L, "person", row("id", 7L), "iscurrentversion", false));
    }

    /**
     * The unchecked cast lets each call site choose the expected type; a wrong choice only fails
     * when the value is used, as a ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private static <T> T data(Map<String, Object> result) {
        return (T) result.get("data");
    }

    @Test
    void relationIsUpdatedPerFileAndFilesMatched() {
        // The first save creates the relation for file 1. Relating file 1 again then updates that
        // same row, so row 0 ends up with tax file 11.
        assertEquals(1L, service.saveOrUpdateSalaryTaxFileRel(row("salaryFileId", 1L, "taxFileId", 10L)).get("data"));
        assertEquals(1L, service.relateSalaryTaxFile(11L, 1L).get("data"));
        assertEquals(11L, rows("hsas_salarytaxfilerel")[0].get("taxfile"));
        // Unknown salary file 99 makes relating fail softly, with success false instead of an
        // exception.
        assertEquals(false, service.relateSalaryTaxFile(11L, 99L).get("success"));
        // Only file 2 is matched for person 7. At this point file 1 already has a relation, and
        // file 5 is not current.
        assertEquals(Arrays.asList(2L), data(service.matchSalaryFileByTaxFile(row("taxFileId", 12L, "personId", 7L))));
        service.batchRelateSalaryTaxFile(row("data", Arrays.asList(row("salaryFileId", 2L, "taxFileId", 12L))));
        // The batch call adds a second relation row for file 2 rather than touching file 1's row.
        assertEquals(12L, rows("hsas_salarytaxfilerel")[1].get("taxfile"));
        // Matching by person and payroll group 3 yields only file 1, the current file of that
        // group.
        assertEquals(one, service.matchSalaryFile(Arrays.asList(row("personId", 7L, "payrollGroupId", 3L)))
                .get(0).get("salaryFileIds"));
    }

    @Test
    void relationsDeletedByIdOrTaxAndBadTextRefused() {
        // The test relies on the first seeded row receiving id 1. Tax file 20 sits on two rows.
        seed("hsas_salarytaxfilerel", row("salaryfile", 1L, "taxfile", 10L), row("salaryfile", 2L, "taxfile", 20L),
                row("salaryfile", 3L, "taxfile", 20L));
        // Id 9 does not exist, so the message counts a single deletion.
        assertEquals("已删除1条。", service.deleteSalaryTaxFileRel("[1,9]").get("message"));
        assertEquals("已删除2条。", service.deleteSalaryTaxFileRelByTax("[20]").get("message"));
        assertEquals(0, rows("hsas_salarytaxfilerel").length);
        // An empty string and unparseable text are refused with distinct messages instead of
        // exceptions.
        assertEquals("参数为空。", service.deleteSalaryTaxFileRel("").get("message"));
        assertEquals("参数不符合规范。", service.deleteSalaryTaxFileRelByTax("[x").get("message"));
    }

    @Test
    void payNodeTimeIsPeriodMonthOnPayDay() {
        // Each scheme entry maps an item group to a pay day: group 8 pays on day 15, group 6 on
        // day 31.
        seed("hsas_paynodescm", row("entries", Arrays.asList(row("bizitemgroup", 8L, "payday", 15L),
                row("bizitemgroup", 6L, "payday", 31L))));
        Map<String, Object> query = row("bizitemgroupid", 8L, "periodnumber", "202612");
        Map<String, Object> payNodeTime = Collections.singletonMap("paynodetime", "2026-12-15");
        // Period 202612 with pay day 15 yields the 15th of that month, formatted yyyy-MM-dd.
        assertEquals(payNodeTime, service.queryPayNodeTime(query).get("data"));
        List<Map<String, Object>> results = data(service.queryPayNodeTimes(Arrays.asList(query)));
        assertEquals(payNodeTime, results.get(0).get("data"));
        // Day 31 in period 202602 is clamped to February's last day, the 28th.
        assertEquals(Collections.singletonMap("paynodetime", "2026-02-28"),
                service.queryPayNodeTime(row("bizitemgroupid", 6L, "periodnumber", "202602")).get("data"));
        query.put("bizitemgroupid", 9L);
        // Group 9 has no entry, so the lookup answers success false.
        assertEquals(false, service.queryPayNodeTime(query).get("success"));
        // A missing period number throws KDBizException instead of returning a failed result.
        assertThrows(KDBizException.class, () -> service.queryPayNodeTime(row("bizitemgroupid", 8L)));
        // The batch form rejects an empty parameter map with this message.
        assertEquals("params is unexpect", service.queryPayNodeTimes(Arrays.asList(row())).get("message"));
    }

    @Test
    void collaborationReadsSeededRows() {
        // As the first seeded scene, this one is expected to get id 1. It is subscribed to message
        // 6 and reads person.id and payrollgroup from salary files.
        seed("hsbp_collascene", row("msgsubscribe", 6L, "entitynumber", "hsas_salaryfile", "fields", "person.id,payrollgroup"));
        seed("hrpi_laborrelrecord", row("employee", 7L, "bsed", "2026-01-01", "bsled", "2026-06-30"));
        Map<String, Object> task = row("entityNumber", "hsas_salaryfile", "ids", one);
        // The task result is keyed by salary file id, here file 1 with group 3.
        assertEquals(3L, service.executeCloudCollaTask(task).get(1L).get("payrollgroup"));
        Map<Long, Map<String, Object>> rule = data(service.executeCollaRule(row("sceneId", 1L, "ids", one)));
        assertEquals(7L, rule.get(1L).get("person.id"));
        assertEquals(false, service.callCollaRule(row("sceneId", 9L, "ids", one)).get("success"));
        assertEquals(1L, service.getSceneIdByMsgSubId(6L).get("data"));
        // Querying by id also reaches non-current file 5.
        List<Map<String, Object>> files = data(service.queryCollaDataByIds("hsas_salaryfile", Arrays.asList(5L)));
        assertEquals(false, files.get(0).get("iscurrentversion"));
        files = data(service.queryCollaData("hsas_salaryfile", true, Arrays.asList(1L, 5L)));
        assertEquals(1, files.size());
        // An effective time inside the labor record's range, even late on its last day, counts as
        // not expired; the following day counts as expired.
        assertEquals(false, service.isLaborRelRecordExpired(7L, Date.valueOf("2026-03-01")).get("data"));
        assertEquals(false, service.isLaborRelRecordExpired(7L, Timestamp.valueOf("2026-06-30 10:00:00")).get("data"));
        assertEquals(true, service.isLaborRelRecordExpired(7L, Date.valueOf("2026-07-01")).get("data"));
    }
}
