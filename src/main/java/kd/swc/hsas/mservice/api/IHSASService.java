/*
 * Outward contract of the payroll module for value decoding, salary-file to tax-file relations,
 * pay-node time lookups and collaboration-data queries. Most methods take and return string-keyed
 * maps.
 */
package kd.swc.hsas.mservice.api;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 薪酬福利管理模块对外接口
 */
public interface IHSASService {

    String decode(String encryptType, long personId, long salaryfileId, String str);

    /**
     * Unlike the other methods, the result is keyed by a Long id, with one inner map per id; the
     * tests key it by salary file id.
     */
    Map<Long, Map<String, Object>> executeCloudCollaTask(Map<String, Object> paramMap);

    Map<String, Object> saveOrUpdateSalaryTaxFileRel(Map<String, Object> param);

    Map<String, Object> batchRelateSalaryTaxFile(Map<String, Object> param);

    Map<String, Object> matchSalaryFileByTaxFile(Map<String, Object> param);

    List<Map<String, Object>> matchSalaryFile(List<Map<String, Object>> param);

    Map<String, Object> relateSalaryTaxFile(Long taxFileId, Long salaryFileId);

    /**
     * Ids arrive as a single string rather than a list; the tests pass JSON-style array text such
     * as "[1,9]".
     */
    Map<String, Object> deleteSalaryTaxFileRel(String salaryTaxFileRelIds);

    Map<String, Object> deleteSalaryTaxFileRelByTax(String taxFileIds);

    Map<String, Object> queryPayNodeTime(Map<String, Object> param);

    /**
     * Batch form of queryPayNodeTime: it takes a list of the same parameter maps and answers one
     * result per map inside data.
     */
    Map<String, Object> queryPayNodeTimes(List<Map<String, Object>> list);

    Map<String, Object> queryCollaDataByIds(String entityNumber, List<Long> ids);

    /**
     * isUseBoid is passed alongside the ids; in the tests, ids 1 and 5 with it set to true answer
     * a single file.
     */
    Map<String, Object> queryCollaData(String entityNumber, Boolean isUseBoid, List<Long> ids);

    Map<String, Object> isLaborRelRecordExpired(Long employeeId, Date effectTime);

    Map<String, Object> callCollaRule(Map<String, Object> param);

    Map<String, Object> getSceneIdByMsgSubId(Long msgSubId);

    Map<String, Object> executeCollaRule(Map<String, Object> paramMap);
}
