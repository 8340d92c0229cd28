/*
 * Stand-in for the host platform's history-sync response.
 */
package kd.hr.hbp.business.domain.model.newhismodel.task;

import java.util.List;

public class HisSyncStatusResponseBo {

    private final List<HisSyncStatusEntityDataBo> hisSyncStatusEntityDataBoList;

    public HisSyncStatusResponseBo(List<HisSyncStatusEntityDataBo> hisSyncStatusEntityDataBoList) {
        this.hisSyncStatusEntityDataBoList = hisSyncStatusEntityDataBoList;
    }

    public List<HisSyncStatusEntityDataBo> getHisSyncStatusEntityDataBoList() {
        return hisSyncStatusEntityDataBoList;
    }
}
