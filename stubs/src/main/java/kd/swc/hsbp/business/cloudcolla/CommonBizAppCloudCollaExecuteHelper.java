/*
 * Stand-in for the host platform's cloud collaboration executor: reads fields (comma separated;
 * none: all) of an entity's rows, directly or as a scene (hsbp_collascene) names them.
 */
package kd.swc.hsbp.business.cloudcolla;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class CommonBizAppCloudCollaExecuteHelper {

    private static final CommonBizAppCloudCollaExecuteHelper INSTANCE = new CommonBizAppCloudCollaExecuteHelper();

    public static CommonBizAppCloudCollaExecuteHelper getInstance() {
        return INSTANCE;
    }

    public Map<Long, Map<String, Object>> executeCloudCollaTask(Map<String, Object> paramMap) {
        String fields = (String) paramMap.get("fields");
        QFilter[] filters = {new QFilter("id", "in", paramMap.get("ids"))};
        Map<Long, Map<String, Object>> result = new HashMap<>(16);
        for (DynamicObject row : new SWCDataServiceHelper((String) paramMap.get("entityNumber")).query(fields, filters)) {
            Map<String, Object> values = new HashMap<>(16);
            for (String field : fields == null ? row.keySet() : Arrays.asList(fields.split(","))) {
                values.put(field, row.get(field));
            }
            result.put(row.getLong("id"), values);
        }
        return result;
    }

    public Map<String, Object> executeCollaRule(Map<String, Object> paramMap) {
        DynamicObject scene = new SWCDataServiceHelper("hsbp_collascene").queryOne(paramMap.get("sceneId"));
        Map<String, Object> result = new HashMap<>(16);
        result.put("success", scene != null);
        result.put("message", scene == null ? "协同场景不存在。" : "");
        if (scene != null) {
            Map<String, Object> task = new HashMap<>(paramMap);
            task.put("entityNumber", scene.get("entitynumber"));
            task.put("fields", scene.get("fields"));
            result.put("data", executeCloudCollaTask(task));
        }
        return result;
    }
}
