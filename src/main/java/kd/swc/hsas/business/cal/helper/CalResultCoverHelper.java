/*
 * Returns a new ResultCoverService for opType without checking it; any value other than "1" makes
 * that service read sumData.
 */
package kd.swc.hsas.business.cal.helper;

import kd.swc.hsas.business.cal.service.ResultCoverService;

/**
 * <p>核算结果覆盖帮助类</p>
 */
public class CalResultCoverHelper {

    /**
     * 按操作类型取覆盖服务
     * @param opType 1 分段覆盖，2 合计覆盖
     */
    public static ResultCoverService getResultCoverService(String opType) {
        return new ResultCoverService(opType);
    }
}
