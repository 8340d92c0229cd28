/*
 * Points on-hold bills to the effective version of the salary files with the given business object
 * ids, through BizDataHelper and the hsas_onholdbill entity.
 */
package kd.swc.hsas.business.onhold.helper;

import java.util.List;

import kd.swc.hsas.business.bizdata.BizDataHelper;

/**
 * 停缓发单工具
 */
public class OnHoldBillHelper {

    /**
     * 停缓发单改用发薪档案的生效版本
     */
    public static void updateOnHoldDataBySalaryFileBoId(List<Long> boIds) {
        BizDataHelper.useEffectiveSalaryFile("hsas_onholdbill", boIds);
    }
}
