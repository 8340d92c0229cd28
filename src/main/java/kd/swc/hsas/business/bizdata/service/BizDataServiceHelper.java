/*
 * Maintains hsas_bizdata rows keyed by bizdatacode and answers whether they are used. A row counts
 * as used when hsas_calperson has a row for its salary file, in a hsas_calpayrolltask of its
 * period, whose calstatus is not "uncal". usedCalPersons runs that two-step query, and
 * queryByCodes loads the rows named in params "bizDataCodes" for the usage, validation and delete
 * methods. Every public method returns the map built by result, with keys success, message and
 * data.
 */
package kd.swc.hsas.business.bizdata.service;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * <p>业务数据同步、删除、使用查询及校验</p>
 * <p>被使用：其薪资档案在其期间的核算任务中有非未核算的核算人员</p>
 */
public class BizDataServiceHelper {

    /**
     * 同步业务数据：按编码新增或更新
     */
    public Map<String, Object> synBizData(Map<String, Object> params) {
        // Each row of params "data" is handled on its own: an unknown salary file or biz item
        // marks that row failed and the loop goes on. The top-level success is the AND of all row
        // flags. Values are stored as given, because validateDataValue is not applied here.
        SWCDataServiceHelper fileHelper = new SWCDataServiceHelper("hsas_salaryfile");
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_bizdata");
        List<Map<String, Object>> rows = dataRows(params);
        Map<Long, DynamicObject> propMap = getBizItemProp(rows);
        List<Map<String, Object>> data = new ArrayList<>(rows.size());
        boolean success = true;
        for (Map<String, Object> row : rows) {
            Object code = row.get("bizDataCode");
            // propMap keys come from getLong, so containsKey matches only when bizItemId arrives
            // as a Long, not an Integer.
            boolean known = fileHelper.queryOne(row.get("salaryFileId")) != null && propMap.containsKey(row.get("bizItemId"));
            if (known) {
                // Upsert by code: the first existing row with this bizdatacode is overwritten,
                // otherwise a new row is created. batchnum records params "batchNum" so that
                // BizDataRollBackService can later remove the whole batch.
                DynamicObject bizData = Arrays.stream(helper.query("id", new QFilter[]{new QFilter("bizdatacode", "=", code)}))
                        .findFirst().orElseGet(helper::generateEmptyDynamicObject);
                bizData.set("bizdatacode", code);
                bizData.set("salaryfile", row.get("salaryFileId"));
                bizData.set("bizitem", row.get("bizItemId"));
                bizData.set("period", row.get("periodId"));
                bizData.set("value", row.get("value"));
                bizData.set("batchnum", params.get("batchNum"));
                helper.save(new DynamicObject[]{bizData});
            }
            Map<String, Object> item = new HashMap<>(16);
            item.put("bizDataCode", code);
            item.put("success", known);
            item.put("message", known ? null
                    : ResManager.loadKDString("薪资档案或业务项目不存在。", "BizDataServiceHelper_0", "swc-hsas-business"));
            data.add(item);
            success &= known;
        }
        return result(success, "", data);
    }

    /**
     * 按薪资档案同步业务数据
     */
    public Map<String, Object> synBizDataBySalaryFile(Map<String, Object> params) {
        // salaryFileId from params overwrites the field in every data row in place, so the
        // caller's maps are changed before synBizData reads them.
        dataRows(params).forEach(row -> row.put("salaryFileId", params.get("salaryFileId")));
        return synBizData(params);
    }

    /**
     * 删除未被使用的业务数据，data 为已被使用的编码
     */
    public Map<String, Object> delBizData(Map<String, Object> params) {
        // Unused codes are deleted even when some codes are used, and the validation result is
        // returned as is. Example: codes A, B and C with B used deletes A and C and returns
        // success false with data [B]. Codes with no row match nothing in the delete.
        Map<String, Object> result = validateBizDataNotUse(params);
        // A copy is made so that removeAll leaves params "bizDataCodes" untouched.
        List<Object> unusedCodes = new ArrayList<>((List<?>) params.get("bizDataCodes"));
        unusedCodes.removeAll((List<?>) result.get("data"));
        new SWCDataServiceHelper("hsas_bizdata").deleteByFilter(new QFilter[]{new QFilter("bizdatacode", "in", unusedCodes)});
        return result;
    }

    /**
     * 更新业务数据的 blsed
     */
    public Map<String, Object> updateBlsed(Map<String, Object> params) {
        // data lists the codes of rows actually found, so requested codes with no row are left
        // out; success is always true.
        DynamicObject[] bizDatas = queryByCodes(params);
        Arrays.stream(bizDatas).forEach(bizData -> bizData.set("blsed", params.get("blsed")));
        new SWCDataServiceHelper("hsas_bizdata").save(bizDatas);
        return result(true, "", values(bizDatas, "bizdatacode"));
    }

    /**
     * 查询业务数据被使用的次数
     */
    public Map<String, Object> queryUsageCount(Map<String, Object> params) {
        // Maps each found code to the number of hsas_calperson rows that use it; unused codes map
        // to 0.
        return usage(params, bizData -> usedCalPersons(bizData).size());
    }

    /**
     * 查询业务数据被使用的期间
     */
    public Map<String, Object> queryUsagePeriod(Map<String, Object> params) {
        SWCDataServiceHelper periodHelper = new SWCDataServiceHelper("hsbs_calperiod");
        // Every used calperson maps to the number of the same bizData period. After distinct, the
        // list holds that one period number when the row is used and is empty when it is not.
        return usage(params, bizData -> usedCalPersons(bizData).stream()
                .map(use -> periodHelper.queryOne(bizData.get("period")).get("number")).distinct().collect(Collectors.toList()));
    }

    /**
     * 查询业务项目：id -> 业务项目
     */
    public Map<Long, DynamicObject> getBizItemProp(List<Map<String, Object>> paramList) {
        QFilter filter = new QFilter("id", "in", paramList.stream().map(param -> param.get("bizItemId")).collect(Collectors.toList()));
        // Only id and datatype are loaded, which is all that fits reads.
        DynamicObject[] items = new SWCDataServiceHelper("hsbs_bizitem").query("id,datatype", new QFilter[]{filter});
        return Arrays.stream(items).collect(Collectors.toMap(item -> item.getLong("id"), item -> item));
    }

    /**
     * 校验业务项目值（num 为数值，date 为 yyyy-MM-dd），data 为不符合的值
     */
    public Map<String, Object> validateDataValue(List<Map<String, Object>> paramList, Map<Long, DynamicObject> propMap) {
        // String.valueOf turns a null value into "null", which fails the num and date checks but
        // passes any other datatype. data holds the failing rows themselves.
        List<Map<String, Object>> invalid = paramList.stream()
                .filter(param -> !fits(propMap.get(param.get("bizItemId")), String.valueOf(param.get("value")))).collect(Collectors.toList());
        return result(invalid.isEmpty(), invalid.isEmpty() ? ""
                : ResManager.loadKDString("业务项目不存在或值不符合其数据类型。", "BizDataServiceHelper_1", "swc-hsas-business"), invalid);
    }

    /**
     * 校验业务数据均未被使用，否则 data 为已被使用的编码
     */
    public Map<String, Object> validateBizDataNotUse(Map<String, Object> paramList) {
        // Codes with no hsas_bizdata row are not counted as used. usedCalPersons runs two queries
        // per row, so the cost grows with the number of codes.
        List<Object> usedCodes = Arrays.stream(queryByCodes(paramList)).filter(bizData -> !usedCalPersons(bizData).isEmpty())
                .map(bizData -> bizData.get("bizdatacode")).collect(Collectors.toList());
        return result(usedCodes.isEmpty(), usedCodes.isEmpty() ? ""
                : ResManager.loadKDString("存在已被使用的业务数据。", "BizDataServiceHelper_2", "swc-hsas-business"), usedCodes);
    }

    /**
     * 查询核算组的当前薪资档案id
     */
    public Map<String, Object> getSalaryFileIdByPayRollGrpId(Map<String, Object> param) {
        // Only rows with iscurrentversion true are returned, and data holds their ids.
        QFilter filter = new QFilter("payrollgroup", "=", param.get("payrollGroupId")).and("iscurrentversion", "=", true);
        return result(true, "", values(new SWCDataServiceHelper("hsas_salaryfile").query("id", new QFilter[]{filter}), "id"));
    }

    /**
     * Works in two steps: all tasks of the bizData's period, then the calpersons in those tasks
     * with the same salary file and a calstatus other than "uncal".
     */
    private List<DynamicObject> usedCalPersons(DynamicObject bizData) {
        DynamicObject[] tasks = new SWCDataServiceHelper("hsas_calpayrolltask").query("id",
                new QFilter[]{new QFilter("period", "=", bizData.get("period"))});
        QFilter filter = new QFilter("caltask", "in", values(tasks, "id")).and("salaryfile", "=", bizData.get("salaryfile"))
                .and("calstatus", "!=", "uncal");
        return Arrays.asList(new SWCDataServiceHelper("hsas_calperson").query("id", new QFilter[]{filter}));
    }

    private Map<String, Object> usage(Map<String, Object> params, Function<DynamicObject, Object> usage) {
        // Collectors.toMap throws IllegalStateException if two loaded rows share a bizdatacode.
        return result(true, "", Arrays.stream(queryByCodes(params)).collect(Collectors.toMap(bizData -> bizData.get("bizdatacode"), usage)));
    }

    private DynamicObject[] queryByCodes(Map<String, Object> params) {
        return new SWCDataServiceHelper("hsas_bizdata").query("id,bizdatacode,salaryfile,period",
                new QFilter[]{new QFilter("bizdatacode", "in", params.get("bizDataCodes"))});
    }

    private static List<Object> values(DynamicObject[] rows, String field) {
        return Arrays.stream(rows).map(row -> row.get(field)).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> dataRows(Map<String, Object> params) {
        // The cast is unchecked, so a data entry that is not a map fails only when it is used.
        return (List<Map<String, Object>>) params.get("data");
    }

    /**
     * num accepts an optional minus, digits and an optional fraction: "-12.5" passes, while ".5",
     * "+1" and "1e3" fail. date must parse with LocalDate.parse as yyyy-MM-dd; a day that does not
     * exist throws, which returns false. Any other datatype passes, and a null item fails.
     */
    private static boolean fits(DynamicObject item, String value) {
        try {
            return item != null && ("num".equals(item.getString("datatype")) ? value.matches("-?\\d+(\\.\\d+)?")
                    : !"date".equals(item.getString("datatype")) || LocalDate.parse(value) != null);
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    private static Map<String, Object> result(boolean success, String message, Object data) {
        Map<String, Object> result = new HashMap<>(16);
        result.put("success", success);
        result.put("message", message);
        result.put("data", data);
        return result;
    }
}
