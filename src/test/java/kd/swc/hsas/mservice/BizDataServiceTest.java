/*
 * Tests the business-data service against a fresh data directory for each test. Setup seeds three
 * salary files in payroll group 7, three items typed num, text and date, one period, one task and
 * a calculation person for file 1. It then syncs codes a and b in batch B1. Whether a code counts
 * as used depends on that person's status, so tests flip it with calStatus before asserting.
 */
package kd.swc.hsas.mservice;

import static kd.swc.hsas.TestData.row;
import static kd.swc.hsas.TestData.rows;
import static kd.swc.hsas.TestData.seed;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.swc.hsas.TestData;

class BizDataServiceTest {

    private final BizDataService service = new BizDataService();

    @BeforeEach
    void seedData(@TempDir Path dir) {
        TestData.useDataDir(dir);
        // File 3 has no iscurrentversion flag, which is why getSalaryFileIdByPayRollGrpId later
        // answers only files 1 and 2.
        seed("hsas_salaryfile", row("id", 1L, "payrollgroup", 7L, "iscurrentversion", true),
                row("id", 2L, "payrollgroup", 7L, "iscurrentversion", true), row("id", 3L, "payrollgroup", 7L));
        seed("hsbs_bizitem", row("id", 1L, "datatype", "num"), row("id", 2L, "datatype", "text"), row("id", 3L, "datatype", "date"));
        seed("hsbs_calperiod", row("id", 1L, "number", "202612"));
        seed("hsas_calpayrolltask", row("id", 1L, "period", 1L));
        calStatus("uncal");
        // Code a goes to file 1 and code b to file 2, both for item 1 in period 1. Only file 1 has
        // a calculation person, so only a can ever become used.
        service.synBizData(row("batchNum", "B1", "data", Arrays.asList(bizData("a", 1L, 1L), bizData("b", 2L, 1L))));
    }

    private static Map<String, Object> bizData(String code, long fileId, long itemId) {
        return row("bizDataCode", code, "salaryFileId", fileId, "bizItemId", itemId, "periodId", 1L, "value", code);
    }

    private static Map<String, Object> codes(String... codes) {
        return row("bizDataCodes", Arrays.asList(codes));
    }

    private static Map<String, Object> value(long itemId, String value) {
        return row("bizItemId", itemId, "value", value);
    }

    /**
     * Reuses person id 1 each time. The rollback test relies on a later seed replacing the earlier
     * status rather than adding a second row.
     */
    private static void calStatus(String status) {
        seed("hsas_calperson", row("id", 1L, "caltask", 1L, "salaryfile", 1L, "calstatus", status));
    }

    /**
     * Null fields print as "null", so "a1B1null" reads as code a, file 1, batch B1, with no blsed.
     */
    private static String stored() {
        return Arrays.stream(rows("hsas_bizdata")).map(one -> one.getString("bizdatacode") + one.get("salaryfile") + one.get("batchnum")
                + one.get("blsed")).sorted().collect(Collectors.joining(","));
    }

    @Test
    void synBizDataUpdatesByCodeAndReportsUnknownFileOrItem() {
        // Batch B2 re-syncs a onto item 2 but also sends unknown file 9 and unknown item 9. The
        // call reports failure, yet a moves to B2 and x and y are never stored.
        assertEquals(false, service.synBizData(row("batchNum", "B2", "data",
                Arrays.asList(bizData("a", 1L, 2L), bizData("x", 9L, 1L), bizData("y", 1L, 9L)))).get("success"));
        assertEquals("a1B2null,b2B1null", stored());
    }

    @Test
    void synBizDataBySalaryFileFillsTheFile() {
        // Only code and item are given per entry; the file comes from the call, so c lands on file
        // 2 with no batch.
        service.synBizDataBySalaryFile(row("salaryFileId", 2L, "data", Arrays.asList(row("bizDataCode", "c", "bizItemId", 2L))));
        assertEquals("a1B1null,b2B1null,c2nullnull", stored());
    }

    @Test
    void updateBlsedSetsIt() {
        service.updateBlsed(row("bizDataCodes", Arrays.asList("a", "b"), "blsed", "2026-12-31"));
        assertEquals("a1B12026-12-31,b2B12026-12-31", stored());
    }

    @Test
    void usageCountsCalculatedPersonsOfThePeriod() {
        assertEquals(row("a", 0, "b", 0), service.queryUsageCount(codes("a", "b")).get("data"));
        calStatus("cal");
        // Once the person is calculated, a counts one person while b stays at 0, because file 2
        // has no person.
        assertEquals(row("a", 1, "b", 0), service.queryUsageCount(codes("a", "b")).get("data"));
        // Usage periods come back as period numbers, here the single seeded period.
        assertEquals(row("a", Arrays.asList("202612")), service.queryUsagePeriod(codes("a")).get("data"));
        // The not-in-use check answers the codes that are in use.
        assertEquals(Arrays.asList("a"), service.validateBizDataNotUse(codes("a", "b")).get("data"));
    }

    @Test
    void delBizDataKeepsUsedRow() {
        calStatus("cal");
        // Used code a is refused and returned in data, while b is deleted.
        assertEquals(Arrays.asList("a"), service.delBizData(codes("a", "b")).get("data"));
        assertEquals("a1B1null", stored());
    }

    @Test
    void rollBackBizDataKeepsBatchWithUsedRow() {
        calStatus("cal");
        // One used row blocks rollback of the whole batch, so both rows stay.
        assertEquals(false, service.rollBackBizData(row("batchNum", "B1")).get("success"));
        assertEquals("a1B1null,b2B1null", stored());
        calStatus("uncal");
        assertEquals(true, service.rollBackBizData(row("batchNum", "B1")).get("success"));
        // With nothing used, the batch is removed entirely and stored() joins to an empty string.
        assertEquals("", stored());
    }

    @Test
    void validateDataValueReportsValuesNotFittingTheirDatatype() {
        // Expected rejects: "x" is not numeric for item 1, a day past February's end fails date
        // item 3, and item 9 is unknown. "-1.5" passes as num, and any text passes item 2.
        assertEquals(Arrays.asList(value(1L, "x"), value(3L, "2026-02-30"), value(9L, "1")), service.validateDataValue(Arrays.asList(
                value(1L, "-1.5"), value(1L, "x"), value(2L, "x"), value(3L, "2026-12-01"), value(3L, "2026-02-30"), value(9L, "1"))).get("data"));
    }

    @Test
    void getSalaryFileIdByPayRollGrpIdAnswersCurrentFiles() {
        assertEquals(Arrays.asList(1L, 2L), service.getSalaryFileIdByPayRollGrpId(row("payrollGroupId", 7L)).get("data"));
    }
}
