/*
 * Singleton that links a tax file to a salary file by placing the two ids in a parameter map and
 * passing it to SalaryTaxFileRelServiceHelper.
 */
package kd.swc.hsas.business.cloudcolla;

import java.util.HashMap;
import java.util.Map;

import kd.swc.hsas.business.salaryfile.SalaryTaxFileRelServiceHelper;

/**
 * 薪资档案云协同服务
 */
public class CloudSalaryFileDataHelper {

    private static final CloudSalaryFileDataHelper INSTANCE = new CloudSalaryFileDataHelper();

    public static CloudSalaryFileDataHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 关联个税档案与薪资档案
     */
    public Map<String, Object> relateSalaryTaxFile(Long taxFileId, Long salaryFileId) {
        Map<String, Object> param = new HashMap<>(16);
        param.put("taxFileId", taxFileId);
        param.put("salaryFileId", salaryFileId);
        // checkSalaryFile is true, so a missing salary file yields an error result and no relation
        // is saved.
        return SalaryTaxFileRelServiceHelper.saveOrUpdateSalaryTaxFileRel(param, true);
    }
}
