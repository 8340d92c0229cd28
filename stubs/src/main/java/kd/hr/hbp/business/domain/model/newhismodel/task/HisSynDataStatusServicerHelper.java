/*
 * Stand-in for the host platform's history-model status sync: the datastatus of each history
 * version by the sync date (today when absent): "0" before bsed, "1" up to bsled, "2" after.
 */
package kd.hr.hbp.business.domain.model.newhismodel.task;

import java.time.LocalDate;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.api.HrApiResponse;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class HisSynDataStatusServicerHelper {

    public static HrApiResponse<HisSyncStatusResponseBo> synByBo(HisSyncStatusParamBo param) {
        if (param == null || CollectionUtils.isEmpty(param.getHisSyncStatusEntityDataBoList())) {
            return new HrApiResponse<>(false, null);
        }
        Date day = param.getSyncDate() == null ? java.sql.Date.valueOf(LocalDate.now()) : param.getSyncDate();
        for (HisSyncStatusEntityDataBo entityData : param.getHisSyncStatusEntityDataBoList()) {
            SWCDataServiceHelper helper = new SWCDataServiceHelper(entityData.getEntityNumber());
            QFilter filter = new QFilter("boid", "in", entityData.getBoIds()).and("iscurrentversion", "=", false);
            DynamicObject[] versions = helper.query("bsed,bsled", new QFilter[]{filter});
            for (DynamicObject version : versions) {
                version.set("datastatus", version.getDate("bsed").after(day) ? "0" : day.after(version.getDate("bsled")) ? "2" : "1");
            }
            helper.save(versions);
        }
        return new HrApiResponse<>(true, new HisSyncStatusResponseBo(param.getHisSyncStatusEntityDataBoList()));
    }
}
