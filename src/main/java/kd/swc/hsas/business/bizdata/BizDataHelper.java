/*
 * Repoints rows that reference any salary-file version to the version of the same boid whose
 * datastatus is "1". useEffectiveSalaryFile does the work for any entity with a salaryfile field,
 * and the instance method applies it to hsas_bizdata.
 */
package kd.swc.hsas.business.bizdata;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.historynew.BaseDataHisHelper;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * 业务数据工具
 */
public class BizDataHelper {

    /**
     * 业务数据改用发薪档案的生效版本
     */
    public void updateBizDataBySalaryFileBoId(List<Long> boIds) {
        useEffectiveSalaryFile("hsas_bizdata", boIds);
    }

    /**
     * 实体数据行的发薪档案历史版本改为生效版本
     */
    public static void useEffectiveSalaryFile(String entityNumber, List<Long> boIds) {
        QFilter filter = new QFilter("boid", "in", boIds);
        BaseDataHisHelper.addHisVerFilter(filter);
        // The boid filter gets the version filter from BaseDataHisHelper.addHisVerFilter before
        // hsas_salaryfile is read, so only the versions it admits are candidates.
        DynamicObject[] versions = new SWCDataServiceHelper("hsas_salaryfile").query("id,boid,datastatus", new QFilter[]{filter});
        SWCDataServiceHelper helper = new SWCDataServiceHelper(entityNumber);
        for (DynamicObject effective : versions) {
            // For each version with datastatus "1", every row whose salaryfile is any version of
            // the same boid is set to it. Example: boid 7 has versions 101 and 102 and only 102
            // has "1", so rows on 101 or 102 end up on 102.
            if ("1".equals(effective.getString("datastatus"))) {
                List<Object> versionIds = Arrays.stream(versions).filter(version -> version.getLong("boid") == effective.getLong("boid"))
                        .map(DynamicObject::getPkValue).collect(Collectors.toList());
                DynamicObject[] rows = helper.query("salaryfile", new QFilter[]{new QFilter("salaryfile", "in", versionIds)});
                Arrays.stream(rows).forEach(row -> row.set("salaryfile", effective.getPkValue()));
                helper.save(rows);
            }
        }
    }
}
