/*
 * Stand-in for the host platform's operation log: each entry is saved as a row of hsbp_oplog.
 */
package kd.swc.hsbp.business.log;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class SWCOpLogServiceHelper {

    public static void addOpLog(String appId, String entityNumber, String opKey, MultiLangEnumBridge opName,
            String billNo, MultiLangEnumBridge opDesc, Long orgId) {
        DynamicObject log = new DynamicObject();
        log.set("appid", appId);
        log.set("entitynumber", entityNumber);
        log.set("opkey", opKey);
        log.set("opname", opName.loadKDString());
        log.set("billno", billNo);
        log.set("opdesc", opDesc.loadKDString());
        log.set("org", orgId);
        new SWCDataServiceHelper("hsbp_oplog").save(new DynamicObject[]{log});
    }
}
