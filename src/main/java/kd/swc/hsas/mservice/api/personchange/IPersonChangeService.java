/*
 * Contract for generating and abandoning person changes, each taking a list of change maps. A
 * separate pair of methods handles changes that come from business data.
 */
package kd.swc.hsas.mservice.api.personchange;

import java.util.List;
import java.util.Map;

/**
 * <p>异动生成接口</p>
 */
public interface IPersonChangeService {

    Map<String, Object> genPersonChange(List<Map<String, Object>> params);

    Map<String, Object> abandonPersonChange(List<Map<String, Object>> params);

    Map<String, Object> genPersonChangeForBizData(List<Map<String, Object>> params);

    Map<String, Object> abandonPersonChangeForBizData(List<Map<String, Object>> params);
}
