/*
 * Tests synchronous, asynchronous and settlement calculation plus result covering, all on task 1
 * with one uncalculated person 1 for file 1 and a single business value of 100. person() reads
 * that person's status and total concatenated, and record() reads the first calculation record's
 * status. cover() sends values for person 1 and item 1, under prorationData when opType is "1" and
 * under sumData otherwise, and returns only success.
 */
package kd.swc.hsas.mservice;

import static java.util.Collections.nCopies;
import static java.util.Collections.singletonList;
import static java.util.stream.Collectors.toList;
import static kd.swc.hsas.TestData.row;
import static kd.swc.hsas.TestData.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.swc.hsas.TestData;
import kd.swc.hsas.mservice.salarycal.SalaryCalculationService;

class SalaryCalAndResultCoverTest {

    private final SalaryCalculationService service = new SalaryCalculationService();

    /**
     * JUnit builds a new instance for each test, so tests may put into this map freely.
     */
    private final Map<String, Object> param = row("calTaskId", 1L, "calPersonIdList", singletonList(1L));

    @BeforeEach
    void seed(@TempDir Path dir) {
        TestData.useDataDir(dir);
        TestData.seed("hsas_calpayrolltask", row("id", 1L, "period", 1L));
        TestData.seed("hsas_calperson", row("id", 1L, "caltask", 1L, "salaryfile", 1L, "calstatus", "uncal"));
        TestData.seed("hsas_bizdata", row("salaryfile", 1L, "bizitem", 1L, "period", 1L, "value", "100"));
    }

    private static String person() {
        return rows("hsas_calperson")[0].getString("calstatus") + rows("hsas_calperson")[0].get("total");
    }

    private static String record() {
        return rows("hsas_calrecord")[0].getString("status");
    }

    private static Object cover(String calType, String opType, Long... values) {
        return new ResultCoverServiceImpl().addPersonCoverData(row("calTaskId", 1L, "calType", calType,
                "opType", opType, "1".equals(opType) ? "prorationData" : "sumData", Arrays.stream(values)
                        .map(value -> row("calPersonId", 1L, "itemId", 1L, "value", value)).collect(toList()))).get("success");
    }

    @Test
    void salaryCalForSyncCalculatesWithDoneRecord() {
        // The calculation answers record id 1, marks the record done and totals the person at 100.
        assertEquals(1L, service.salaryCalForSync(param).get("calRecordId"));
        assertEquals("done", record());
        assertEquals("cal100", person());
    }

    @Test
    void salaryCalForSyncCapUnlessUncheckedAndRepeatedIds() {
        // 501 ids exceed the cap of 500, which is checked first.
        param.put("calPersonIdList", nCopies(501, 1L));
        assertEquals("请输入符合计算条件的核算名单ID，数量上限为500。", service.salaryCalForSync(param).get("message"));
        param.put("isCheckCount", false);
        // With the count check off, duplicate ids are reported. The first occurrence is not
        // listed, so 501 copies of id 1 produce 500 ones.
        assertEquals("核算名单ID重复，接口调用失败：" + String.join(",", nCopies(500, "1")),
                service.salaryCalForSync(param).get("message"));
    }

    @Test
    void calRollBackForSyncUncalsAndRefusesMissingTask() {
        service.salaryCalForSync(param);
        // Rollback after a calculation resets the status to uncal and clears the total.
        service.calRollBackForSync(param);
        assertEquals("uncalnull", person());
        param.put("calTaskId", 9L);
        assertEquals("核算任务不存在。", service.calRollBackForSync(param).get("message"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void calculateForSettlementKeysResultsByCalPerson() {
        Object data = service.calculateForSettlement(param).get("data");
        // Results are keyed by calculation person id. toString compares 100 without fixing its
        // numeric type.
        assertEquals("100", ((Map<Long, Map<String, Object>>) data).get(1L).get("total").toString());
    }

    @Test
    void salaryCalForAsyncRecordTurnsDone() throws InterruptedException {
        service.salaryCalForAsync(param);
        // Polls up to 100 times at 20 ms each, about two seconds, for the background calculation;
        // the assert below fails if it never finishes.
        for (int i = 0; i < 100 && !"done".equals(record()); i++) {
            Thread.sleep(20);
        }
        assertEquals("done", record());
    }

    @Test
    void addPersonCoverDataReplacesBizDataValuePerCalType() {
        // A cover under calType unCal leaves the person uncalculated.
        cover("unCal", "1", 10L);
        assertEquals("uncalnull", person());
        // Under cal, proration values 10 and 20 add up to a total of 30.
        assertEquals(true, cover("cal", "1", 10L, 20L));
        assertEquals("cal30", person());
        // A sum cover of 10 then replaces that total.
        assertEquals(true, cover("cal", "2", 10L));
        assertEquals("cal10", person());
    }

    @Test
    void addPersonCoverDataRefusesIllegalCalTypeOrOpType() {
        // An unknown calType and opType "3" are both refused.
        assertEquals(false, cover("x", "2", 10L));
        assertEquals(false, cover("cal", "3", 10L));
    }
}
