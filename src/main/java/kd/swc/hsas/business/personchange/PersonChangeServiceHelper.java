/*
 * Creates and voids person change records in hsas_personchange, tagging each with a source code so
 * that changes from the interface and from business data stay apart. The public entry points fix
 * the source and delegate to genPersonChange or abandonPersonChange. Those methods handle each
 * parameter map on its own, save as they go and add one item result per input. result then folds
 * the items into a map whose success holds only if every item succeeded. A partial failure still
 * leaves the earlier saves in place.
 */
package kd.swc.hsas.business.personchange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * <p>人员异动生成、作废服务</p>
 */
public class PersonChangeServiceHelper {

    private static final PersonChangeServiceHelper INSTANCE = new PersonChangeServiceHelper();

    /**
     * 来源：接口
     */
    private static final String SOURCE_INTERFACE = "1";

    /**
     * 来源：业务数据
     */
    private static final String SOURCE_BIZDATA = "2";

    public static PersonChangeServiceHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 接口生成异动
     */
    public Map<String, Object> genPersonChangeIF(List<Map<String, Object>> params) {
        // Changes created here get source 1, the source that abandonPersonChangeIF voids.
        return genPersonChange(SOURCE_INTERFACE, params);
    }

    /**
     * 业务数据生成异动
     */
    public Map<String, Object> genPersonChangeForBizData(List<Map<String, Object>> params) {
        // Business-data changes get source 2, so the interface void path never touches them.
        return genPersonChange(SOURCE_BIZDATA, params);
    }

    /**
     * 接口作废异动
     */
    public Map<String, Object> abandonPersonChangeIF(List<Map<String, Object>> params) {
        return abandonPersonChange(SOURCE_INTERFACE, params);
    }

    /**
     * 作废该来源下生效的异动
     * @param source 来源
     * @param params [{uniqueCode}]
     */
    public Map<String, Object> abandonPersonChange(String source, List<Map<String, Object>> params) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_personchange");
        List<Map<String, Object>> data = new ArrayList<>(params.size());
        for (Map<String, Object> param : params) {
            Object uniqueCode = param.get("uniqueCode");
            // Only status 1 changes match, so voiding the same code twice makes the second call
            // report that no active change exists.
            QFilter filter = new QFilter("uniquecode", "=", uniqueCode).and("source", "=", source).and("status", "=", "1");
            DynamicObject[] changes = helper.query("id,status", new QFilter[]{filter});
            if (changes.length == 0) {
                data.add(itemResult(uniqueCode, ResManager.loadKDString("不存在生效的异动。", "PersonChangeServiceHelper_1", "swc-hsas-business")));
                continue;
            }
            // Every matching change for the code is voided, including several created under the
            // same code.
            for (DynamicObject change : changes) {
                change.set("status", "0");
            }
            // One save per uniqueCode, holding all of its matched changes.
            helper.save(changes);
            data.add(itemResult(uniqueCode, null));
        }
        return result(data);
    }

    private Map<String, Object> genPersonChange(String source, List<Map<String, Object>> params) {
        SWCDataServiceHelper fileHelper = new SWCDataServiceHelper("hsas_salaryfile");
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_personchange");
        List<Map<String, Object>> data = new ArrayList<>(params.size());
        for (Map<String, Object> param : params) {
            Object uniqueCode = param.get("uniqueCode");
            // Checks the salary file id first; a missing file gives an item error and nothing is
            // saved for that entry.
            if (fileHelper.queryOne(param.get("salaryFileId")) == null) {
                data.add(itemResult(uniqueCode, ResManager.loadKDString("薪资档案不存在。", "PersonChangeServiceHelper_0", "swc-hsas-business")));
                continue;
            }
            // A repeated uniqueCode creates another active change; abandonPersonChange later voids
            // all of them together.
            DynamicObject change = helper.generateEmptyDynamicObject();
            change.set("uniquecode", uniqueCode);
            change.set("salaryfile", param.get("salaryFileId"));
            change.set("changetype", param.get("changeType"));
            change.set("changedate", param.get("changeDate"));
            change.set("source", source);
            // New changes start at status 1, the state that abandonPersonChange looks for and sets
            // to 0.
            change.set("status", "1");
            helper.save(new DynamicObject[]{change});
            data.add(itemResult(uniqueCode, null));
        }
        return result(data);
    }

    /**
     * Item success is derived from a null error message.
     */
    private Map<String, Object> itemResult(Object uniqueCode, String errorMessage) {
        Map<String, Object> item = new HashMap<>(16);
        item.put("uniqueCode", uniqueCode);
        item.put("success", errorMessage == null);
        item.put("message", errorMessage);
        return item;
    }

    private Map<String, Object> result(List<Map<String, Object>> data) {
        Map<String, Object> result = new HashMap<>(16);
        // An empty params list gives success true, because allMatch over no items is true; the
        // top-level message stays empty, and per-item messages are in data.
        result.put("success", data.stream().allMatch(item -> Boolean.TRUE.equals(item.get("success"))));
        result.put("message", "");
        result.put("data", data);
        return result;
    }
}
