/*
 * Thin facade over the singleton PersonChangeServiceHelper fetched once at construction. Each call
 * forwards its list of parameter maps and returns the helper's result map unchanged.
 */
package kd.swc.hsas.mservice.personchange;

import java.util.List;
import java.util.Map;

import kd.swc.hsas.business.personchange.PersonChangeServiceHelper;
import kd.swc.hsas.mservice.api.personchange.IPersonChangeService;

/**
 * <p>异动生成接口</p>
 */
public class PersonChangeService implements IPersonChangeService {

    private final PersonChangeServiceHelper serviceHelper;

    public PersonChangeService() {
        serviceHelper = PersonChangeServiceHelper.getInstance();
    }

    @Override
    public Map<String, Object> genPersonChange(List<Map<String, Object>> params) {
        return serviceHelper.genPersonChangeIF(params);
    }

    @Override
    public Map<String, Object> abandonPersonChange(List<Map<String, Object>> params) {
        return serviceHelper.abandonPersonChangeIF(params);
    }

    @Override
    public Map<String, Object> genPersonChangeForBizData(List<Map<String, Object>> params) {
        return serviceHelper.genPersonChangeForBizData(params);
    }

    @Override
    public Map<String, Object> abandonPersonChangeForBizData(List<Map<String, Object>> params) {
        // Unlike the generation counterpart, which has its own helper method, abandoning for
        // business data goes through the generic abandonPersonChange with the fixed code "2".
        return serviceHelper.abandonPersonChange("2", params);
    }

}
