/*
 * Stand-in for the host platform's history-sync parameter: the entity data list and the sync date.
 */
package kd.hr.hbp.business.domain.model.newhismodel.task;

import java.util.Date;
import java.util.List;

public class HisSyncStatusParamBo {

    private List<HisSyncStatusEntityDataBo> hisSyncStatusEntityDataBoList;

    private Date syncDate;

    public List<HisSyncStatusEntityDataBo> getHisSyncStatusEntityDataBoList() {
        return hisSyncStatusEntityDataBoList;
    }

    public void setHisSyncStatusEntityDataBoList(List<HisSyncStatusEntityDataBo> hisSyncStatusEntityDataBoList) {
        this.hisSyncStatusEntityDataBoList = hisSyncStatusEntityDataBoList;
    }

    public Date getSyncDate() {
        return syncDate;
    }

    public void setSyncDate(Date syncDate) {
        this.syncDate = syncDate;
    }
}
