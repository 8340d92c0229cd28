/*
 * Creates and abandons retro events on request. Incoming parameter maps are validated, converted
 * into request beans and handed to RetroCalService. Both entry points answer with a map keyed
 * success and message. createRetroEvent also carries per-entry results under data.
 */
package kd.swc.hsas.mservice.retro;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.swc.hsas.business.cal.entity.AbandonRetroEventRequest;
import kd.swc.hsas.business.cal.entity.CreateRetroEventRequest;
import kd.swc.hsas.business.cal.entity.CreateRetroEventResult;
import kd.swc.hsas.business.cal.service.RetroCalService;
import kd.swc.hsas.mservice.api.retro.IRetroEventService;
import kd.swc.hsbp.common.util.SWCJSONUtils;
import kd.swc.hsbp.common.util.SWCListUtils;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 接口调用薪资核算中心创建、作废回算事件实现类
 *
 */
public class RetroEventService implements IRetroEventService {

    /**
     * 日志类
     */
    private static final Log logger = LogFactory.getLog(RetroEventService.class);

    @Override
    public Map<String, Object> createRetroEvent(List<Map<String, Object>> params) {
        // The whole input list is logged as JSON before any validation.
        logger.info("begin createRetroEvent,params:{}", JSONObject.toJSONString(params));
        // The result starts as success true with an empty message; later failures overwrite these
        // keys.
        Map<String, Object> result = initResultMap();
        List<CreateRetroEventRequest> requestList = new ArrayList<>(params.size());
        List<CreateRetroEventResult> resultList = new ArrayList<>(params.size());
        RetroCalService retroCalService = new RetroCalService();
        for (Map<String, Object> param : params) {
            //必须字段校验
            boolean check = retroCalService.checkCreateRetroEventParamEmpty(param, resultList);
            if (!check) {
                continue;
            }
            // map2Bean copies the map's fields onto a CreateRetroEventRequest.
            CreateRetroEventRequest request = SWCJSONUtils.map2Bean(param, CreateRetroEventRequest.class);
            //明细行Id固定为0
            request.setBizItemId(0L);
            //默认消费任务类型为任务1
            if(SWCStringUtils.isEmpty(request.getConsumeTaskType())){
                request.setConsumeTaskType("1");
            }
            requestList.add(request);
        }
        // data is set before the early return. If no param passes the check, the caller still gets
        // resultList, and success stays true.
        result.put("data", resultList);
        if (SWCListUtils.isEmpty(requestList)) {
            return result;
        }
        // When at least one request remains, the map returned here replaces the locally built
        // result entirely. The fixed arguments "3", false and 0L are passed as they stand.
        return retroCalService.checkAndCreateRetroEvent(requestList,resultList, "3", false, 0L);
    }

    @Override
    public Map<String, Object> abandonRetroEvent(Map<String, Object> param) {
        logger.info("begin abandonRetroEvent,param:{}", JSONObject.toJSONString(param));
        Map<String, Object> result = initResultMap();
        RetroCalService retroCalService = new RetroCalService();
        //入参校验
        String checkMsg = retroCalService.checkAbandonRetroEventParamEmpty(param);
        // Any non-empty check text means failure. The text is substituted into {0} of the
        // localized message, and the service is not called.
        if(SWCStringUtils.isNotEmpty(checkMsg)){
            result.put("message", ResManager.loadKDString("参数校验失败：{0}", "RetroEventService_0", "swc-hsas-mservice", checkMsg));
            result.put("success", false);
            return result;
        }
        AbandonRetroEventRequest request = SWCJSONUtils.map2Bean(param, AbandonRetroEventRequest.class);
        try {
            // If the map cannot be converted into a request, the call fails with a conversion
            // message and abandonRetroEvent is never reached.
            if (request != null) {
                retroCalService.abandonRetroEvent(request);
                result.put("message", ResManager.loadKDString("操作成功。", "RetroEventService_1", "swc-hsas-mservice"));
                result.put("success", true);
            } else {
                result.put("message", ResManager.loadKDString("参数转换失败，请检查入参值是否正确。", "RetroEventService_3", "swc-hsas-mservice"));
                result.put("success",false);
            }
        } catch (Exception exception) {
            logger.error("retroCalService.abandonRetroEvent error", exception);
            result.put("message", ResManager.loadKDString("操作失败：{0}", "RetroEventService_2", "swc-hsas-mservice", exception.getMessage()));
            result.put("success", false);
        }
        return result;
    }

    private Map<String, Object> initResultMap() {
        // Capacity 3 is only a sizing hint. Only success and message are preset; data is added by
        // createRetroEvent alone.
        Map<String, Object> result = new HashMap<>(3);
        result.put("success", true);
        result.put("message", "");
        return result;
    }

    /**
     * 组装错误结果
     * @param paramList 请求参数集合
     * @param resultList 结果集合
     * @param paramMap 请求参数Map
     * @param checkMsgMap 校验错误信息Map
     * @return 错误信息StringBuilder
     */
    private StringBuilder genErrResult(List<CreateRetroEventRequest> paramList, List<CreateRetroEventResult> resultList,
                                       Map<String, CreateRetroEventRequest> paramMap, Map<String, String> checkMsgMap) {
        StringBuilder errMsgSb = new StringBuilder();
        // 处理错误的参数
        for (Map.Entry<String, String> msgEntry : checkMsgMap.entrySet()) {
            String uniqueId = msgEntry.getKey();
            String errMsg = msgEntry.getValue();
            errMsgSb.append(errMsg);
            CreateRetroEventRequest errRequest = paramMap.get(uniqueId);
            CreateRetroEventResult errResult =
                    new CreateRetroEventResult(uniqueId, Boolean.FALSE, errMsg);
            resultList.add(errResult);
            paramList.remove(errRequest);
        }
        return errMsgSb;
    }

    /**
     * 组装结果集
     * @param resultList 回算结果集
     * @return 结果集Map
     */
    private <T> List<Map<String, Object>> convertToMap(List<T> resultList){
        List<Map<String, Object>> list = new ArrayList<>(resultList.size());
        try {
            for(T result : resultList){
                list.add(SWCJSONUtils.convertObjectToMap(result));
            }
        } catch (Exception exception){
            logger.error("convertToMap error", exception);
        }
        return list;
    }
}
