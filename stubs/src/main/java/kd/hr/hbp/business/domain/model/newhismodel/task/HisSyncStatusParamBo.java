/*
 * Stand-in for the host platform's history-sync parameter: the entity data list and the sync date.
 */
package kd.hr.hbp.business.domain.model.newhismodel.task;

import java.util.Date;

public class HisSyncStatusParamBo extends HisSyncStatusResponseBo {

    private Date syncDate;

    public Date getSyncDate() {
        return syncDate;
    }

    public void setSyncDate(Date syncDate) {
        this.syncDate = syncDate;
    }
}
