/*
 * Finds the current-version salary files of a person, optionally limited to one payroll group. It
 * writes the matching ids back into each condition map under salaryFileIds and returns the same
 * list.
 */
package kd.swc.hsas.business.salaryfile;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * 薪资档案服务
 */
public class SalaryFileServiceHelper {

    /**
     * 按条件 {personId, payrollGroupId} 匹配当前薪资档案，放入 salaryFileIds
     */
    public List<Map<String, Object>> matchSalaryFile(List<Map<String, Object>> conditions) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_salaryfile");
        for (Map<String, Object> condition : conditions) {
            QFilter filter = new QFilter("person.id", "=", condition.get("personId")).and("iscurrentversion", "=", true);
            Object payrollGroupId = condition.get("payrollGroupId");
            // Without payrollGroupId, every current file of the person matches.
            if (payrollGroupId != null) {
                filter.and("payrollgroup", "=", payrollGroupId);
            }
            // Gives an empty list, not null, when nothing matches.
            condition.put("salaryFileIds", Arrays.stream(helper.query("id", new QFilter[]{filter}))
                    .map(file -> file.getLong("id")).collect(Collectors.toList()));
        }
        // The input list is returned after being changed in place, so each condition must be a
        // modifiable map.
        return conditions;
    }
}
