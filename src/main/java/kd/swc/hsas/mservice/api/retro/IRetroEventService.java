/*
 * Contract for creating retro events from a batch list and abandoning them from a single parameter
 * map.
 */
package kd.swc.hsas.mservice.api.retro;

import java.util.List;
import java.util.Map;

/**
 * 接口调用薪资核算中心创建、作废回算事件
 */
public interface IRetroEventService {

    Map<String, Object> createRetroEvent(List<Map<String, Object>> params);

    Map<String, Object> abandonRetroEvent(Map<String, Object> param);
}
