/*
 * Saves calculation result override data for a person. The request map is validated, converted to
 * a SaveResultCoverRequest bean, and handed to the ResultCoverService chosen by its operation
 * type. A validation failure returns a map with success false and a message, and the service is
 * never reached.
 */
package kd.swc.hsas.mservice;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.swc.hsas.business.cal.entity.SaveResultCoverRequest;
import kd.swc.hsas.business.cal.helper.CalResultCoverHelper;
import kd.swc.hsas.business.cal.service.ResultCoverService;
import kd.swc.hsas.mservice.api.IResultCoverService;
import kd.swc.hsbp.common.util.SWCJSONUtils;
import kd.swc.hsbp.common.util.SWCStringUtils;

public class ResultCoverServiceImpl implements IResultCoverService {
    /**
     * 保存人员核算结果覆盖数据
     */
    @Override
    public Map<String, Object> addPersonCoverData(Map<String, Object> param) {
        // 1、校验参数完整性
        String checkResult = checkParamEmpty(param);
        // checkParamEmpty returns an empty string on success, so any non-empty text means the
        // request is rejected.
        if (SWCStringUtils.isNotEmpty(checkResult)) {
            Map<String, Object> result = new HashMap<>(2);
            result.put("message", ResManager.loadKDString("参数校验失败：{0}", "ResultCoverServiceImpl_0", "swc-hsas-mservice", checkResult));
            result.put("success", false);
            return result;
        }
        // 2、入参转换为实体对象
        SaveResultCoverRequest paramObj = SWCJSONUtils.map2Bean(param, SaveResultCoverRequest.class);
        // 3、执行覆盖
        ResultCoverService resultCoverService = CalResultCoverHelper.getResultCoverService(paramObj.getOpType());
        // opType selects the service implementation, and that service's own result map is
        // returned.
        return resultCoverService.savePersonCoverDataForApi(paramObj);
    }

    /**
     * 校验参数完整性
     * @param param
     * @return 校验失败信息，通过时为空字符串
     */
    public String checkParamEmpty(Map<String, Object> param){
        Object calTaskId = param.get("calTaskId");  //计算任务ID
        Object sumData = param.get("sumData"); //操作类型为2时必填
        Object prorationData = param.get("prorationData"); //操作类型为1时必填
        Object calType = param.get("calType"); //计算类型
        // Which keys are required depends on opType: "1" also needs prorationData and "2" needs
        // sumData. For example, opType "2" with a null sumData fails the emptiness check.
        Object opType = param.get("opType"); //操作类型：1 或 2
        // 检验必填项是否均不为空
        if (ObjectUtils.isEmpty(calTaskId)  || ObjectUtils.isEmpty(calType) || ObjectUtils.isEmpty(opType)
                ||  (SWCStringUtils.equals("1", opType + "") && ObjectUtils.isEmpty(prorationData))
                ||  (SWCStringUtils.equals("2", opType + "") && ObjectUtils.isEmpty(sumData))){
            return ResManager.loadKDString("必填数据存在空值，请重新填写。", "ResultCoverServiceImpl_1", "swc-hsas-mservice");
        }
        // 检验值范围是否正确
        List<String> calTypeList = Arrays.asList("unCal", "onlyPreTaxCal", "cal");
        List<String> opTypeList = Arrays.asList("1", "2");
        // List.contains compares with equals, so calType passes only as one of the three exact
        // String values, case included.
        if (!calTypeList.contains(calType)){
            return ResManager.loadKDString("参数“计算类型”值非法，请重新填写。", "ResultCoverServiceImpl_2", "swc-hsas-mservice");
        }
        // opType must be the String "1" or "2". A numeric 1 passes the earlier "1" comparison
        // through string concatenation but fails this containment check.
        if (!opTypeList.contains(opType)){
            return ResManager.loadKDString("参数“操作类型”值非法，请重新填写。", "ResultCoverServiceImpl_3", "swc-hsas-mservice");
        }
        return "";
    }

}
