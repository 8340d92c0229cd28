/*
 * Rolls back one batch of hsas_bizdata rows as a unit. The batch's codes are checked with
 * BizDataServiceHelper.validateBizDataNotUse, and the rows are deleted only when none is used;
 * otherwise nothing is deleted.
 */
package kd.swc.hsas.business.bizdata.service;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * <p>业务数据回滚</p>
 */
public class BizDataRollBackService {

    /**
     * 回滚一批业务数据：有被使用的数据时整批保留
     */
    public Map<String, Object> rollBackBizData(Map<String, Object> params) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_bizdata");
        QFilter[] filters = {new QFilter("batchnum", "=", params.get("batchNum"))};
        Map<String, Object> codes = new HashMap<>(16);
        // The codes go under "bizDataCodes" because that is the key validateBizDataNotUse reads
        // through queryByCodes.
        codes.put("bizDataCodes", Arrays.stream(helper.query("bizdatacode", filters)).map(row -> row.get("bizdatacode"))
                .collect(Collectors.toList()));
        Map<String, Object> result = new BizDataServiceHelper().validateBizDataNotUse(codes);
        // The validation result is returned unchanged, so on failure its data lists the used
        // codes.
        if (Boolean.TRUE.equals(result.get("success"))) {
            helper.deleteByFilter(filters);
        }
        return result;
    }
}
