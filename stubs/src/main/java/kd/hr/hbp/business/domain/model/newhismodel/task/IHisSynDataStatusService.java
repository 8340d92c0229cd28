/*
 * Stand-in for the host platform's history-model status sync service.
 */
package kd.hr.hbp.business.domain.model.newhismodel.task;

import java.util.List;

public interface IHisSynDataStatusService {

    void beforeSyn(List<String> oldVids);

    void syn(List<String> newVids);

    void synByBo(HisSyncStatusParamBo hisSyncStatusParamBo);

    void afterSyn(List<String> list);
}
