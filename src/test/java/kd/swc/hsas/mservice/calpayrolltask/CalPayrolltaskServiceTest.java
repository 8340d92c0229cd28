/*
 * Tests calculation-task creation and person management. Setup seeds payroll group 1 with scene 1
 * and period 1, plus four salary files in that group. It adds file 1's business values 100 and 20,
 * and task 1 holding file 1 uncalculated and file 2 calculated. task() builds a valid request
 * whose defaults extra key-value pairs can override. outcome() turns a result's data list into
 * sorted unionId=success text.
 */
package kd.swc.hsas.mservice.calpayrolltask;

import static java.util.Arrays.asList;
import static kd.swc.hsas.TestData.row;
import static kd.swc.hsas.TestData.rows;
import static kd.swc.hsas.TestData.seed;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.bos.dataentity.entity.DynamicObject;
import kd.swc.hsas.TestData;
import kd.swc.hsbp.business.calperson.CalPersonHelper;

class CalPayrolltaskServiceTest {

    private final CalPayrolltaskService service = new CalPayrolltaskService();

    @BeforeEach
    void seedData(@TempDir Path dir) {
        TestData.useDataDir(dir);
        seed("hsas_payrollgrp", row("id", 1L));
        seed("hsas_payrollscene", row("id", 1L, "payrollgroup", 1L));
        seed("hsbs_calperiod", row("id", 1L));
        for (long id = 1; id <= 4; id++) {
            // Only ids 1 to 3 are current versions; file 4 is not.
            seed("hsas_salaryfile", row("id", id, "payrollgroup", 1L, "iscurrentversion", id < 4));
        }
        seed("hsas_bizdata", row("salaryfile", 1L, "bizitem", 1L, "period", 1L, "value", "100"),
                row("salaryfile", 1L, "bizitem", 2L, "period", 1L, "value", "20"));
        // 任务 1：档案 1 未核算，档案 2 已核算
        seed("hsas_calpayrolltask", row("id", 1L, "payrollgroup", 1L));
        // These persons get no explicit id, and later assertions index rows in seeding order.
        seed("hsas_calperson", row("caltask", 1L, "salaryfile", 1L, "calstatus", "uncal"),
                row("caltask", 1L, "salaryfile", 2L, "calstatus", "cal"));
    }

    private static Map<String, Object> task(String unionId, Object groupId, Object... more) {
        // groupId is typed Object so that a test can send a wrong type, such as a String.
        DynamicObject request = row("unionId", unionId, "taskType", "1", "payrollGroupId", groupId,
                "payrollSceneId", 1L, "periodId", 1L, "salaryFiles", asList(1L, 2L));
        // Later puts win, so a pair in more replaces the default under the same key.
        request.putAll(row(more));
        return request;
    }

    private static Map<String, Object> addition(String unionId, long taskId, Long... files) {
        return row("unionId", unionId, "calTaskId", taskId, "salaryFiles", asList(files));
    }

    /**
     * unionId -> success，同一 unionId 出现两次即失败
     */
    @SuppressWarnings("unchecked")
    private static String outcome(Map<String, Object> result) {
        // The failure is the IllegalStateException from Collectors.toMap on a duplicate key; a
        // null success would throw NullPointerException there. TreeMap sorts by unionId to keep
        // the text stable.
        return new TreeMap<>(((List<Map<String, Object>>) result.get("data")).stream()
                .collect(Collectors.toMap(one -> (String) one.get("unionId"), one -> one.get("success")))).toString();
    }

    @Test
    void createTaskCalculatesAndLogs() {
        assertEquals("{a=true}", outcome(service.createTask(asList(task("a", 1L)))));
        // The new persons follow the two seeded ones, so row 2 is file 1 in new task 2. Its total
        // of 120 is file 1's values 100 plus 20.
        DynamicObject person = rows("hsas_calperson")[2];
        assertEquals("2preTaxCal120", person.get("caltask") + person.getString("calstatus") + person.get("total"));
        assertEquals("保存成功。", rows("hsbp_oplog")[0].getString("opdesc"));
    }

    @Test
    void createTaskReportsFailedRequests() throws IOException {
        // Request a passes the group id as a String, b names unknown group 9 and c names unknown
        // period 9. Only d succeeds, so the seeded task gains one.
        assertEquals("{a=false, b=false, c=false, d=true}", outcome(service.createTask(
                asList(task("a", "1"), task("b", 9L), task("c", 1L, "periodId", 9L), task("d", 1L)))));
        assertEquals(2, rows("hsas_calpayrolltask").length);
        // 任务表写不进去：通过校验的请求也要报失败
        Path tasks = Paths.get(System.getProperty("swc.datadir"), "hsas_calpayrolltask.json");
        Files.delete(tasks);
        Files.createDirectory(tasks);
        assertEquals("{e=false}", outcome(service.createTask(asList(task("e", 1L)))));
    }

    @Test
    void createTaskDeletesHiddenCommonTask() {
        // Task type "0" with hide set: afterwards only the seeded task and its two persons remain,
        // 1 plus 2.
        assertEquals("{a=true}", outcome(service.createTask(asList(task("a", 1L, "taskType", "0", "hide", true)))));
        assertEquals(3, rows("hsas_calpayrolltask").length + rows("hsas_calperson").length);
    }

    @Test
    void createAndAutoAddPersonAddsCurrentFiles() {
        // Each new task receives the three current files of group 1, adding six persons to the two
        // seeded ones.
        assertEquals("{a=true, b=true}", outcome(service.createAndAutoAddPerson(asList(task("a", 1L), task("b", 1L)))));
        assertEquals(8, rows("hsas_calperson").length);
    }

    @Test
    void addPersonReportsInvalidFiles() {
        // File 2 is already in task 1 and file 4 is not current, so both are reported invalid.
        // File 3 becomes person 3, and the task now has three persons.
        assertEquals("[{\"unionId\":\"a\",\"success\":true,\"calPersonIds\":[3],\"invalidSalaryFiles\":[2,4],"
                + "\"personCount\":3}]", service.addPerson(asList(addition("a", 1L, 2L, 3L, 4L))).get("data").toString());
    }

    @Test
    void addPersonSkipsFailedRequests() {
        // Unknown task 9 fails request a without stopping b, which adds one person.
        assertEquals("{a=false, b=true}", outcome(service.addPerson(asList(addition("a", 9L, 3L), addition("b", 1L, 3L)))));
        assertEquals(3, rows("hsas_calperson").length);
    }

    @Test
    void addPersonRefusesOverLimits() {
        // Eleven requests exceed the batch limit, so the call answers a single entry with an empty
        // unionId, hence "{=false}".
        assertEquals("{=false}", outcome(service.addPerson(Collections.nCopies(11, addition("a", 1L, 3L)))));
        // 501 files in a single request exceed the per-request limit.
        Map<String, Object> tooMany = row("unionId", "a", "calTaskId", 1L, "salaryFiles", Collections.nCopies(501, 3L));
        assertEquals("{a=false}", outcome(service.addPerson(asList(tooMany))));
    }

    @Test
    void settlementCreatesTasksAndPersons() {
        Map<String, Map<String, Object>> params = Collections.singletonMap("k", row("payrollGroupId", 1L,
                "payrollSceneId", 1L, "periodId", 1L));
        // The request under key k answers new task id 2.
        assertEquals("{k=2}", service.batchCreateCalTaskForSettlement(params, "s").get("data").toString());
        // The test expects file 1 to map to its existing person 1 and file 3 to new person 3.
        assertEquals("{1=1, 3=3}", service.addCalPersonForSettlement(1L, asList(1L, 3L)).get("data").toString());
    }

    @Test
    void deleteCalPersonKeepsCalculatedAndLocked() {
        Map<String, Object> params = row("calTaskId", 1L, "salaryFileIdList", asList(1L, 2L));
        // File 1's uncalculated person is deleted, while file 2's calculated one fails.
        assertEquals("{deleted=[1], failed=[2]}", service.deleteCalPerson(params).get("data").toString());
        // Repeating the call fails both, since file 1 has no person left.
        assertEquals("{deleted=[], failed=[1, 2]}", service.deleteCalPerson(params).get("data").toString());
        // A lock held under this key for task 1 blocks deletion.
        CalPersonHelper.requestLock(1L, "delcalperson");
        assertEquals("核算名单正在删除。", service.deleteCalPerson(params).get("message"));
        // An Integer task id instead of a Long is refused as a parameter type error.
        params.put("calTaskId", 1);
        assertEquals("接口参数类型错误。", service.deleteCalPerson(params).get("message"));
    }
}
