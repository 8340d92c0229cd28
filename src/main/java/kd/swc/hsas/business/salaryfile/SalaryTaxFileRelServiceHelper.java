/*
 * Maintains the relation entity that links a salary file to a tax file. Saving updates the first
 * existing row for the salary file, or creates one, rather than adding a second. Batch saving and
 * the search for unrelated files reuse the single-item methods. Deletion by relation id or tax
 * file id shares one helper that counts rows before removing them. Results come back as BaseResult
 * maps or objects with the INFO code on success.
 */
package kd.swc.hsas.business.salaryfile;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.swc.hsas.common.enums.ResultStatusEnum;
import kd.swc.hsas.common.utils.BaseResult;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * 薪资档案与个税档案关联关系服务
 */
public class SalaryTaxFileRelServiceHelper {

    private static final String REL_ENTITY = "hsas_salarytaxfilerel";

    /**
     * 保存或更新关联关系 {salaryFileId, taxFileId}
     */
    public static Map<String, Object> saveOrUpdateSalaryTaxFileRel(Map<String, Object> param, boolean checkSalaryFile) {
        Object salaryFileId = param.get("salaryFileId");
        // The salary file check runs only when requested; the batch path always requests it.
        if (checkSalaryFile && new SWCDataServiceHelper("hsas_salaryfile").queryOne(salaryFileId) == null) {
            String msg = ResManager.loadKDString("薪资档案不存在。", "SalaryTaxFileRelServiceHelper_0", "swc-hsas-business");
            return BaseResult.packageResult(false, ResultStatusEnum.ERROR.getCode(), msg, null);
        }
        DynamicObject[] rels = relations(salaryFileId);
        // If no relation exists, a new object is built; otherwise the first row found is updated,
        // so saving again for the same salary file replaces its tax file.
        DynamicObject rel = rels.length == 0 ? new DynamicObject() : rels[0];
        rel.set("salaryfile", salaryFileId);
        rel.set("taxfile", param.get("taxFileId"));
        new SWCDataServiceHelper(REL_ENTITY).save(new DynamicObject[]{rel});
        // Data is the saved row's primary key.
        return success(rel.getPkValue());
    }

    /**
     * 批量关联 {data: [{salaryFileId, taxFileId}]}
     */
    public static Map<String, Object> batchRelateSalaryTaxFile(Map<String, Object> param) {
        List<Map<String, Object>> data = (List<Map<String, Object>>) param.get("data");
        // Each item is saved on its own, so one failing item leaves the others saved. The outer
        // result still reports success and carries the per-item results as data.
        return success(data.stream().map(one -> saveOrUpdateSalaryTaxFileRel(one, true)).collect(Collectors.toList()));
    }

    /**
     * 人员（personId）未关联个税档案的当前薪资档案
     */
    public static Map<String, Object> matchSalaryFileByTaxFile(Map<String, Object> param) {
        // Reuses matchSalaryFile on a one-element list, so param must be a modifiable map with
        // personId and, optionally, payrollGroupId; it also gains a salaryFileIds entry.
        List<Long> fileIds = (List<Long>) new SalaryFileServiceHelper().matchSalaryFile(Collections.singletonList(param)).get(0).get("salaryFileIds");
        // Drops every file that already has any relation, running one query per file.
        fileIds.removeIf(fileId -> relations(fileId).length > 0);
        return success(fileIds);
    }

    /**
     * 按关联关系id删除
     */
    public static BaseResult deleteSalaryTaxFileRel(List<Long> relIds) {
        return delete("id", relIds);
    }

    /**
     * 按个税档案id删除
     */
    public static BaseResult deleteSalaryTaxFileRelByTax(List<Long> taxFileIds) {
        return delete("taxfile", taxFileIds);
    }

    private static BaseResult delete(String field, List<Long> ids) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper(REL_ENTITY);
        QFilter[] filters = {new QFilter(field, "in", ids)};
        // Counts before deleting so the message can give how many rows matched; for example, three
        // matching rows report a count of 3.
        int count = helper.query("id", filters).length;
        helper.deleteByFilter(filters);
        String msg = ResManager.loadKDString("已删除{0}条。", "SalaryTaxFileRelServiceHelper_1", "swc-hsas-business", count);
        return new BaseResult(true, ResultStatusEnum.INFO.getCode(), msg, count);
    }

    /**
     * Fetches relation rows by salary file, for both the save path and the unrelated-file filter.
     */
    private static DynamicObject[] relations(Object salaryFileId) {
        return new SWCDataServiceHelper(REL_ENTITY).query("id", new QFilter[]{new QFilter("salaryfile", "=", salaryFileId)});
    }

    private static Map<String, Object> success(Object data) {
        return BaseResult.packageResult(true, ResultStatusEnum.INFO.getCode(), "", data);
    }
}
