/*
 * Contract for writing covering item values for calculation persons, passed as one parameter map.
 */
package kd.swc.hsas.mservice.api;

import java.util.Map;

/**
 * 核算结果覆盖服务接口
 */
public interface IResultCoverService {

    Map<String, Object> addPersonCoverData(Map<String, Object> param);
}
