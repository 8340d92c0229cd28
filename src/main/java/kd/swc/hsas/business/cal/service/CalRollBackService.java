/*
 * Resets listed hsas_calperson rows of one task to calstatus "uncal" and clears their total. Each
 * id is checked and saved separately, so a missing id or one from another task fails only its own
 * entry. data has one entry per input id, in input order.
 */
package kd.swc.hsas.business.cal.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * <p>核算回滚服务：核算名单回到未核算</p>
 */
public class CalRollBackService {

    /**
     * The task that every listed person must belong to.
     */
    private final Long calTaskId;

    private final List<Long> calPersonIds;

    public CalRollBackService(Long calTaskId, List<Long> calPersonIds) {
        this.calTaskId = calTaskId;
        this.calPersonIds = calPersonIds;
    }

    /**
     * 同步回滚：任务下的核算名单置为未核算并清空合计
     */
    public List<Map<String, Object>> syncCalRollBack(String operate, String batchNum, Long calRecordId) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_calperson");
        List<Map<String, Object>> data = new ArrayList<>(calPersonIds.size());
        for (Long calPersonId : calPersonIds) {
            DynamicObject calPerson = helper.queryOne(calPersonId);
            // A person that does not exist, or whose caltask differs, is reported with success
            // false and left unchanged.
            boolean inTask = calPerson != null && calPerson.getLong("caltask") == calTaskId;
            Map<String, Object> item = new HashMap<>(16);
            item.put("calPersonId", calPersonId);
            item.put("success", inTask);
            item.put("message", inTask ? null
                    : ResManager.loadKDString("核算名单不属于该核算任务。", "CalRollBackService_0", "swc-hsas-business"));
            data.add(item);
            if (inTask) {
                calPerson.set("calstatus", "uncal");
                calPerson.set("total", null);
                helper.save(new DynamicObject[]{calPerson});
            }
        }
        return data;
    }
}
