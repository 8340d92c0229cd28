/*
 * Exposes payroll calculation task operations as a service: creating tasks and running calculation
 * on them, creating tasks that add persons automatically, adding persons to existing tasks, and
 * settlement-oriented task creation, person addition and person deletion. The list-based entry
 * points share one pipeline: a per-item type check and map-to-bean conversion, then batch
 * validation whose failures become result entries and are dropped from the working list, then a
 * TaskService call for the rest, then every result bean is converted to a map under "data". In
 * those methods failures are reported per request, keyed by unionId, while the top-level "success"
 * from initResultMap stays true. The settlement and delete methods build their own
 * success/message/data map and report failure at the top level instead. Each public method creates
 * its own TaskService, so calls share no state apart from the logger.
 */
package kd.swc.hsas.mservice.calpayrolltask;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.swc.hsas.business.calpayrolltask.TaskService;
import kd.swc.hsas.business.calpayrolltask.entity.AddPersonRequest;
import kd.swc.hsas.business.calpayrolltask.entity.AddPersonResult;
import kd.swc.hsas.business.calpayrolltask.entity.CreateAndCalResult;
import kd.swc.hsas.business.calpayrolltask.entity.CreateTaskAddPersonRequest;
import kd.swc.hsas.business.calpayrolltask.entity.CreateTaskAddPersonResult;
import kd.swc.hsas.business.calpayrolltask.entity.CreateTaskRequest;
import kd.swc.hsas.business.calpayrolltask.entity.CreateTaskResult;
import kd.swc.hsas.mservice.api.calpayrolltask.ICalPayrolltaskService;
import kd.swc.hsbp.business.calperson.CalPersonHelper;
import kd.swc.hsbp.business.log.SWCOpLogServiceHelper;
import kd.swc.hsbp.common.enums.CalPersonOperationEnum;
import kd.swc.hsbp.common.util.SWCJSONUtils;
import kd.swc.hsbp.common.util.SWCListUtils;
import kd.swc.hsbp.common.util.SWCMServiceUtils;
import kd.swc.hsbp.common.util.SWCStringUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Stateless implementation of ICalPayrolltaskService; every method builds its result map from
 * scratch and returns it rather than throwing.
 */
public class CalPayrolltaskService implements ICalPayrolltaskService {

    private static final Log logger = LogFactory.getLog(CalPayrolltaskService.class);

    /**
     * Per request it creates a task, adds persons to its calculation list, then synchronously
     * calls the hscs calculation service; common tasks marked hidden are deleted once all requests
     * are processed. Each surviving request yields one CreateAndCalResult.
     */
    @Override
    public Map<String, Object> createTask(List<Map<String, Object>> params) {

        logger.info("begin createTask,params:{}",
                JSONObject.toJSONString(params));
        // 设置返回信息
        Map<String, Object> result = this.initResultMap();

        TaskService taskService = new TaskService();
        List<CreateTaskRequest> paramList = new ArrayList<>(params.size());
        List<CreateAndCalResult> resultList = new ArrayList<>(paramList.size());

        //  参数类型判断
        for (Map<String, Object> param : params) {
            // resultList is passed in so the type check can record the rejection; a rejected map
            // never becomes a request bean and never reaches validation.
            boolean boolCheck = taskService.checkCreateParamType(param, resultList);
            if (!boolCheck) {
                continue;
            }
            CreateTaskRequest request = SWCJSONUtils.map2Bean(param, CreateTaskRequest.class);
            paramList.add(request);
        }
        // Raw beans sit here only briefly; every return path below replaces "data" with the
        // convertToMap output.
        result.put("data", resultList);

        // 通用任务：需要隐藏的通用任务组id
        Set<String> commonHideTaskUnionIdSet = paramList.stream()
                .filter(single -> SWCStringUtils.equals("0", single.getTaskType())
                        && single.getHide()).map(singel -> singel.getUnionId()).collect(Collectors.toSet());

        //	 对参数进行校验,返回错误信息
        Map<String, String> checkMsgMap = taskService.checkCreateTaskParams(paramList);
        // 拿到待创建参数实体
        Map<String, CreateTaskRequest> paramMap = paramList.stream()
                .collect(Collectors.toMap(CreateTaskRequest::getUnionId, Function.identity(), (v1, v2) -> v1));

        // checkMsgMap is keyed by unionId. paramMap keeps the first request when a unionId
        // repeats, so a failure message applies to that first request.
        if (checkMsgMap.size() > 0) {
            // 已经校验失败的不再继续处理
            genErrResult(paramList, resultList, paramMap, checkMsgMap);
            // When every request failed validation the method returns here without writing an
            // operation log.
            if (paramList.size() == 0) {
                // 全部都校验不通过
                result.put("data", convertToMap(resultList));
                return result;
            }
        }
        logger.info("check params finish, msg:{}", checkMsgMap.toString());

        List<CreateTaskResult> taskPersonResult;
        // If creation throws, each request that passed validation is reported as failed with the
        // exception message, and a "save failed" operation log is written.
        try {
            //  创建任务 并 添加人员到核算名单
            taskPersonResult = taskService.createTaskAndAddPerson(paramList);
        } catch (Exception exception) {
            logger.error("createTask_error", exception);
            for (CreateTaskRequest req : paramList) {
                resultList.add(new CreateAndCalResult(req.getUnionId(), req.getPayrollGroupId(),
                        req.getPayrollSceneId(), req.getPeriodId(), Boolean.FALSE, exception.getMessage()));
            }
            result.put("data", convertToMap(resultList));

            // 记录操作日志 - 保存失败
            MultiLangEnumBridge opDescBridge = new MultiLangEnumBridge(
                    "保存失败。", "CalPayrolltaskService_5", "swc-hsas-mservice");
            MultiLangEnumBridge opNameBridge = new MultiLangEnumBridge("保存",
                    "CalPayrolltaskService_3", "swc-hsas-mservice");
            // Logged against entity hsas_calpayrolltask with operation key save, the same key the
            // success branch uses.
            SWCOpLogServiceHelper.addOpLog("/UHMBBGZQ65X", "hsas_calpayrolltask", "save",
                    opNameBridge, null, opDescBridge, null);
            return result;
        }

        logger.info("taskPersonResult:{}", JSONObject.toJSONString(taskPersonResult));

        // Task ids of hidden common tasks, gathered during the loop and deleted in one call only
        // after every result has been built.
        Set<Long> waitDelTaskIdSet = new HashSet<>(16);
        for (CreateTaskResult param : taskPersonResult) {
            String uniqueCode = param.getUniqueCode();
            // A result's uniqueCode is the unionId of the request it came from, which is how the
            // original group, scene and period are recovered.
            CreateTaskRequest request = paramMap.get(uniqueCode);
            // 初始化返回信息
            CreateAndCalResult ret = new CreateAndCalResult(uniqueCode, request.getPayrollGroupId(),
                    request.getPayrollSceneId(), request.getPeriodId());
            Long taskId = param.getTaskId();
            List<Long> personIdList = param.getPersonIdList();
            // A task id of 0 or an empty person list marks a failed creation or person add;
            // calculation is skipped, but a hidden common task's id, 0 included, is still queued
            // for deletion.
            if (taskId == 0L || personIdList.size() == 0) {
                ret.setSuccess(Boolean.FALSE);
                ret.setMessage(ResManager.loadKDString("创建任务或人员薪资档案添加核算名单失败。", "CalPayrolltaskService_0", "swc-hsas-mservice"));
                // 隐藏的通用任务
                if (commonHideTaskUnionIdSet.contains(uniqueCode)) {
                    waitDelTaskIdSet.add(taskId);
                }
                resultList.add(ret);
                continue;
            }

            // 创建并添加人员到核算名单成功，执行核算，calType 默认 preTaxCal 税前核算
            try {
                String calType = request.getCalType();
                // Only afterTaxCal, preTaxCal and cal are accepted; null, empty or any other value
                // falls back to preTaxCal, so "taxCal" becomes "preTaxCal".
                if (SWCStringUtils.isEmpty(calType)
                        || (!"afterTaxCal".equals(calType) && !"preTaxCal".equals(calType) && !"cal".equals(calType))) {
                    calType = "preTaxCal";
                }
                // Calls salaryCalPreTax on the hscs IHSCSService with task id, person ids and
                // calType; its list-of-maps response is stored unchanged as this item's result.
                List<Map<String, Object>> responseLsit = (List<Map<String, Object>>) SWCMServiceUtils.invokeSWCService(
                        "hscs", "IHSCSService", "salaryCalPreTax", new Object[]{taskId,
                                personIdList, calType});
                ret.setResult(responseLsit);
                ret.setSuccess(Boolean.TRUE);
                // 隐藏的通用任务
                if (commonHideTaskUnionIdSet.contains(uniqueCode)) {
                    waitDelTaskIdSet.add(taskId);
                }
            } catch (Exception exception) {
                // A calculation failure is confined to this item; its exception message becomes
                // the item message, a hidden common task is still queued for deletion, and the
                // loop goes on.
                ret.setSuccess(Boolean.FALSE);
                ret.setMessage(exception.getMessage());
                if (commonHideTaskUnionIdSet.contains(uniqueCode)) {
                    waitDelTaskIdSet.add(taskId);
                }
            }
            resultList.add(ret);
        }
        result.put("data", convertToMap(resultList));

        // 隐藏的通用任务删除掉
        if (waitDelTaskIdSet.size() > 0) {
            // Deletion runs after "data" is filled, so a failure here is not reflected in any
            // item's result.
            taskService.delHideCommonTask(waitDelTaskIdSet);
        }

        // 记录操作日志 - 保存成功
        MultiLangEnumBridge opDescBridge = new MultiLangEnumBridge(
                "保存成功。", "CalPayrolltaskService_4", "swc-hsas-mservice");
        MultiLangEnumBridge opNameBridge = new MultiLangEnumBridge("保存",
                "CalPayrolltaskService_3", "swc-hsas-mservice");
        // The success log is written whenever task creation returned, even if every item's
        // calculation failed.
        SWCOpLogServiceHelper.addOpLog("/UHMBBGZQ65X", "hsas_calpayrolltask", "save",
                opNameBridge, null, opDescBridge, null);
        return result;
    }

    /**
     * Same validate-then-create flow as createTask, but TaskService builds the per-request results
     * itself, no calculation runs and no operation log is written.
     */
    @Override
    public Map<String, Object> createAndAutoAddPerson(List<Map<String, Object>> params) {

        logger.info("begin createAndAutoAddPerson,params:{}",
                JSONObject.toJSONString(params));
        // 设置返回信息
        Map<String, Object> result = this.initResultMap();

        TaskService taskService = new TaskService();
        List<CreateTaskAddPersonRequest> paramList = new ArrayList<>(params.size());
        List<CreateTaskAddPersonResult> resultList = new ArrayList<>(paramList.size());

        //  参数类型判断
        for (Map<String, Object> param : params) {
            boolean boolCheck = taskService.checkParamType(param, resultList);
            if (!boolCheck) {
                continue;
            }
            CreateTaskAddPersonRequest request = SWCJSONUtils.map2Bean(param, CreateTaskAddPersonRequest.class);
            paramList.add(request);
        }
        result.put("data", resultList);

        // Unlike createTask, an input with no item passing the type check returns before batch
        // validation is called.
        if (paramList.size() == 0) {
            result.put("data", convertToMap(resultList));
            return result;
        }

        //	 对参数进行校验,返回错误信息
        Map<String, String> checkMsgMap = taskService.checkCreateTaskAndPersonParams(paramList);

        // 拿到待创建参数实体
        Map<String, CreateTaskAddPersonRequest> paramMap = paramList.stream()
                .collect(Collectors.toMap(CreateTaskAddPersonRequest::getUnionId, Function.identity(), (v1, v2) -> v1));

        if (checkMsgMap.size() > 0) {
            // 已经校验失败的不再继续处理
            genErrResultForAddPerson(paramList, resultList, paramMap, checkMsgMap);
            if (paramList.size() == 0) {
                // 全部都校验不通过
                result.put("data", convertToMap(resultList));
                return result;
            }
        }
        logger.info("check params finish, msg:{}", checkMsgMap.toString());

        List<CreateTaskAddPersonResult> taskPersonResult;
        try {
            //  创建任务 并 添加人员到核算名单
            taskPersonResult = taskService.createTaskAndAddPersonAuto(paramList);
        } catch (Exception exception) {
            logger.error("createAndAutoAddPerson error", exception);

            // A creation failure is reported against every remaining request, with a null second
            // field and the exception message.
            for (CreateTaskAddPersonRequest req : paramList) {
                CreateTaskAddPersonResult errResult = new CreateTaskAddPersonResult(req.getUnionId(), null, exception.getMessage());
                resultList.add(errResult);
            }
            result.put("data", convertToMap(resultList));
            return result;
        }

        logger.info("taskPersonResult:{}", JSONObject.toJSONString(taskPersonResult));
        // Order in "data": type-check failures, then validation failures, then the service's own
        // results.
        resultList.addAll(taskPersonResult);
        result.put("data", convertToMap(resultList));
        return result;
    }

    /**
     * Adds salary files to existing tasks, subject to assembleParamBean's limits of 10 groups, 500
     * files per group and 5000 files in total.
     */
    @Override
    public Map<String, Object> addPerson(List<Map<String, Object>> params) {

        logger.info("begin addPerson,params:{}",
                JSONObject.toJSONString(params));

        // 设置返回信息
        Map<String, Object> result = this.initResultMap();

        TaskService taskService = new TaskService();
        List<AddPersonRequest> paramList = new ArrayList<>(params.size());
        List<AddPersonResult> resultList = new ArrayList<>(paramList.size());
        // Filled by checkPersonParams and handed unchanged to taskService.addPerson, as is
        // invalidFileIdMap, so both calls must use the same instances.
        Map<Long, Integer> taskPersonCountMap = new HashMap<>(params.size());
        // 最多同时发起10组核算任务共5000人的添加，单组档案不超过500个
        assembleParamBean(params, paramList, resultList);

        result.put("data", resultList);

        if (paramList.size() == 0) {
            result.put("data", convertToMap(resultList));
            return result;
        }

        // 检查请求参数是否合法
        Map<String, List<Long>> invalidFileIdMap = new HashMap<>(16);
        // Besides returning messages keyed by unionId, this call populates taskPersonCountMap and
        // invalidFileIdMap.
        Map<String, String> checkMsgMap = taskService.checkPersonParams(paramList, taskPersonCountMap, invalidFileIdMap);

        // 拿到待创建参数实体
        Map<String, AddPersonRequest> paramMap = paramList.stream()
                .collect(Collectors.toMap(AddPersonRequest::getUnionId, Function.identity(), (v1, v2) -> v1));

        if (checkMsgMap.size() > 0) {
            // 已经校验失败的不再继续处理
            genAddPersonErrResult(paramList, resultList, paramMap, checkMsgMap);
            if (paramList.size() == 0) {
                // 全部都校验不通过
                result.put("data", convertToMap(resultList));
                return result;
            }
        }
        logger.info("check params finish, msg:{}", checkMsgMap.toString());
        List<AddPersonResult> addPersonResult;
        try {
            // Passes paramList, from which the requests that failed validation have been removed,
            // so only validated requests are processed.
            addPersonResult = taskService
                    .addPerson(paramList, taskPersonCountMap,
                            invalidFileIdMap);
        } catch (Exception exception) {
            logger.error("addPerson error", exception);
            result.put("data", convertToMap(resultList));
            // 校验失败、添加过程中抛异常都不记录操作日志
            return result;
        }

        logger.info("addPersonResult:{}", JSONObject.toJSONString(addPersonResult));
        resultList.addAll(addPersonResult);
        result.put("data", convertToMap(resultList));
        return result;
    }

    /**
     * Converts maps to AddPersonRequest beans and applies the size limits, writing limit
     * violations to resultList. With more than 10 groups no request is added at all; 10 groups of
     * 500 files pass, while 11 groups of 1 file each are rejected.
     */
    private void assembleParamBean(List<Map<String, Object>> params, List<AddPersonRequest> paramList,
            List<AddPersonResult> resultList) {
        final int fileSizeLimit = 500;
        int count = 0;
        if (params.size() > 10) {
            // 最多发起10组核算任务，大于直接返回失败，小于等于10才继续往下处理
            AddPersonResult ret = new AddPersonResult("",
                    ResManager.loadKDString("非法入参：最多同时发起10组核算任务共5000人的添加。",
                            "CalPayrolltaskService_2", "swc-hsas-mservice"));
            resultList.add(ret);
            return;
        }

        for (Map<String, Object> param : params) {
            AddPersonRequest request = SWCJSONUtils.map2Bean(param, AddPersonRequest.class);
            List<Long> salaryFiles = request.getSalaryFiles();
            // 单组档案数量校验，>500返回错误
            if (!SWCListUtils.isEmpty(salaryFiles) && salaryFiles.size() > fileSizeLimit) {
                // The unionId is read from the raw map; string concatenation turns a missing value
                // into "null".
                AddPersonResult ret = new AddPersonResult(param.get("unionId") + "",
                        ResManager.loadKDString("非法入参：单组档案数量不能超过500个。",
                                "CalPayrolltaskService_1", "swc-hsas-mservice"));
                resultList.add(ret);
            } else {
                paramList.add(request);
                // Only accepted groups count, and a null file list adds 0, so nine groups of 500
                // plus one of 600 gives 4500 after the 600 group is rejected.
                count += salaryFiles == null ? 0 : salaryFiles.size();
            }
        }
        // 总人数超过5000返回错误
        if (count > 5000) {
            // A total over 5000 adds one entry with an empty unionId; the accepted groups stay in
            // paramList and are still validated and processed.
            AddPersonResult ret = new AddPersonResult("",
                    ResManager.loadKDString("非法入参：最多同时发起10组核算任务共5000人的添加。",
                            "CalPayrolltaskService_2", "swc-hsas-mservice"));
            resultList.add(ret);
        }
    }

    // 初始化返回对象
    private Map<String, Object> initResultMap() {
        // Holds only success and message; callers add "data", and the list-based methods never
        // change success from true.
        Map<String, Object> result = new HashMap<>(3);
        result.put("success", true);
        result.put("message", "");
        return result;
    }

    /**
     * Turns each validation message into a failed CreateAndCalResult carrying the request's group,
     * scene and period, then drops that request from paramList. Each key must be in paramMap,
     * since the request's fields are read directly.
     */
    @NotNull
    private StringBuilder genErrResult(List<CreateTaskRequest> paramList,
            List<CreateAndCalResult> resultList,
            Map<String, CreateTaskRequest> paramMap, Map<String, String> checkMsgMap) {
        StringBuilder errMsgSb = new StringBuilder();
        for (Map.Entry<String, String> msgEntry : checkMsgMap.entrySet()) {
            String uniqueCode = msgEntry.getKey();
            String errMsg = msgEntry.getValue();
            errMsgSb.append(errMsg);

            CreateTaskRequest errRequest = paramMap.get(uniqueCode);
            CreateAndCalResult errResult = new CreateAndCalResult(uniqueCode,
                    errRequest.getPayrollGroupId(), errRequest.getPayrollSceneId(),
                    errRequest.getPeriodId(), Boolean.FALSE, errMsg);
            resultList.add(errResult);
            // 移除已经校验不通过的参数
            paramList.remove(errRequest);
        }
        return errMsgSb;
    }

    /**
     * Same as genErrResult for the auto-add flow; the result carries only unionId and message, and
     * the looked-up request is used only for removal.
     */
    private StringBuilder genErrResultForAddPerson(List<CreateTaskAddPersonRequest> paramList,
            List<CreateTaskAddPersonResult> resultList,
            Map<String, CreateTaskAddPersonRequest> paramMap, Map<String, String> checkMsgMap) {
        StringBuilder errMsgSb = new StringBuilder();
        for (Map.Entry<String, String> msgEntry : checkMsgMap.entrySet()) {
            String uniqueCode = msgEntry.getKey();
            String errMsg = msgEntry.getValue();
            errMsgSb.append(errMsg);

            CreateTaskAddPersonRequest errRequest = paramMap.get(uniqueCode);
            CreateTaskAddPersonResult errResult = new CreateTaskAddPersonResult(uniqueCode, null, errMsg);
            resultList.add(errResult);
            // 移除已经校验不通过的参数
            paramList.remove(errRequest);
        }
        return errMsgSb;
    }

    /**
     * Same pattern for addPerson; the removal affects paramList only, not paramMap.
     */
    private StringBuilder genAddPersonErrResult(List<AddPersonRequest> paramList,
            List<AddPersonResult> resultList,
            Map<String, AddPersonRequest> paramMap, Map<String, String> checkMsgMap) {
        StringBuilder errMsgSb = new StringBuilder();
        for (Map.Entry<String, String> msgEntry : checkMsgMap.entrySet()) {
            String uniqueCode = msgEntry.getKey();
            String errMsg = msgEntry.getValue();
            errMsgSb.append(errMsg);

            AddPersonRequest errRequest = paramMap.get(uniqueCode);
            AddPersonResult errResult = new AddPersonResult(uniqueCode, errMsg);
            resultList.add(errResult);
            // 移除已经校验不通过的参数
            paramList.remove(errRequest);
        }
        return errMsgSb;
    }

    /**
     * Converts each bean to a map. The loop sits inside the try, so if one bean fails the error is
     * logged and the list returns with only the beans before it.
     */
    private <T> List<Map<String, Object>> convertToMap(List<T> resultList) {
        List<Map<String, Object>> list = new ArrayList<>(resultList.size());
        try {
            for (T result : resultList) {
                list.add(SWCJSONUtils.convertObjectToMap(result));
            }
        } catch (Exception exception) {
            logger.error("convertToMap error", exception);
        }
        return list;
    }

    /**
     * With null or empty input it returns failure without calling TaskService. Otherwise "data" is
     * the String-to-Long map TaskService returns, or null with the exception message if it throws.
     */
    @Override
    public Map<String, Object> batchCreateCalTaskForSettlement(Map<String, Map<String, Object>> creatTaskParamMap, String opType) {
        logger.info("batchCreateCalTaskForSettlement start,opType = {}", opType);
        Map<String, Object> resultMap = new HashMap<>(16);
        // Both null and empty input give the same "parameters empty" message.
        if (creatTaskParamMap == null || creatTaskParamMap.size() == 0) {
            logger.info("creatTaskParamMap is empty");
            resultMap.put("success", Boolean.FALSE);
            resultMap.put("message", ResManager.loadKDString("创建核算任务接口参数为空。",
                    "CalPayrolltaskService_6", "swc-hsas-mservice"));
            resultMap.put("data", null);
            return resultMap;
        }
        logger.info("creatTaskParamMap :{}", JSONObject.toJSONString(creatTaskParamMap));
        TaskService taskService = new TaskService();
        try {
            Map<String, Long> calTaskMap = taskService.batchCreateCalTaskForSettlement(creatTaskParamMap, opType);
            logger.info("calTaskMap :{}", JSONObject.toJSONString(calTaskMap));
            resultMap.put("success", Boolean.TRUE);
            resultMap.put("message", null);
            resultMap.put("data", calTaskMap);
        } catch (Exception ex) {
            logger.error("batchCreateCalTaskForSettlement error", ex);
            resultMap.put("success", Boolean.FALSE);
            resultMap.put("message", ex.getMessage());
            resultMap.put("data", null);
        }
        logger.info("batchCreateCalTaskForSettlement end,opType = {}", opType);
        return resultMap;
    }

    /**
     * Requires a task id and a non-empty file list; "data" is the Long-to-Long map from
     * TaskService on success and null otherwise.
     */
    @Override
    public Map<String, Object> addCalPersonForSettlement(Long calTaskId, List<Long> salaryFileIdList) {
        logger.info("addCalPersonForSettlement start");
        Map<String, Object> resultMap = new HashMap<>(16);
        if (calTaskId == null || SWCListUtils.isEmpty(salaryFileIdList)) {
            logger.info("calTaskId or salaryFileIdList is empty");
            resultMap.put("success", Boolean.FALSE);
            resultMap.put("message", ResManager.loadKDString("添加核算名单接口参数为空。",
                "CalPayrolltaskService_7", "swc-hsas-mservice"));
            resultMap.put("data", null);
            return resultMap;
        }
        logger.info("calTaskId = {},salaryFileIdList = {}", calTaskId, JSONObject.toJSONString(salaryFileIdList));
        TaskService taskService = new TaskService();
        try {
            Map<Long, Long> calPersonRelMap = taskService.addCalPersonForSettlement(calTaskId, salaryFileIdList);
            logger.info("calPersonRelMap : {}", JSONObject.toJSONString(calPersonRelMap));
            resultMap.put("success", Boolean.TRUE);
            resultMap.put("message", null);
            resultMap.put("data", calPersonRelMap);
        } catch (Exception ex) {
            logger.error("addCalPersonForSettlement error", ex);
            resultMap.put("success", Boolean.FALSE);
            resultMap.put("message", ex.getMessage());
            resultMap.put("data", null);
        }
        logger.info("addCalPersonForSettlement end");
        return resultMap;
    }

    /**
     * Deletes salary files from a task's calculation list and always releases the task's
     * delete-person lock after TaskService has been called.
     */
    @Override
    public Map<String, Object> deleteCalPerson(Map<String, Object> params) {
        logger.info("deleteCalPerson start");
        Map<String, Object> resultMap = new HashMap<>(16);
        if (params == null || params.size() == 0) {
            logger.info("deleteCalPerson.params is empty");
            resultMap.put("success", Boolean.FALSE);
            resultMap.put("message", ResManager.loadKDString("删除核算名单接口参数为空。",
                    "CalPayrolltaskService_8", "swc-hsas-mservice"));
            resultMap.put("data", null);
            return resultMap;
        }
        logger.info("deleteCalPerson.params : {}", JSONObject.toJSONString(params));
        // 变量初始化
        Long calTaskId = null;
        List<Long> salaryFileIdList = null;
        // 参数解析
        try{
            // Direct casts mean a number stored as Integer instead of Long throws
            // ClassCastException, which the catch turns into the "parameter type error" reply.
            calTaskId = (Long) params.get("calTaskId");
            List<Object> tempList = (List<Object>) params.get("salaryFileIdList");
            if (tempList != null) {
                salaryFileIdList = new ArrayList<>(tempList.size());
                for (Object obj : tempList) {
                    salaryFileIdList.add((Long) obj);
                }
            }
        }catch (Exception ex) {
            logger.error("params type error.", ex);
            resultMap.put("success", Boolean.FALSE);
            resultMap.put("message", ResManager.loadKDString("接口参数类型错误。",
                    "CalPayrolltaskService_10", "swc-hsas-mservice"));
            resultMap.put("data", null);
            return resultMap;
        }
        // 参数校验
        if (calTaskId == null || salaryFileIdList == null || salaryFileIdList.isEmpty()) {
            logger.info("deleteCalPerson.params has empty");
            resultMap.put("success", Boolean.FALSE);
            resultMap.put("message", ResManager.loadKDString("删除核算名单接口参数为空。",
                    "CalPayrolltaskService_8", "swc-hsas-mservice"));
            resultMap.put("data", null);
            return resultMap;
        }
        // 入参字段“人员薪资档案ID”数量大于5000，则返回参数错误
        if (salaryFileIdList.size() > 5000){
            resultMap.put("success", Boolean.FALSE);
            resultMap.put("message", ResManager.loadKDString("入参字段“人员薪资档案ID”值非法，数量上限为5000。",
                    "CalPayrolltaskService_9", "swc-hsas-mservice"));
            resultMap.put("data", null);
            return resultMap;
        }
        TaskService taskService = new TaskService();
        try {
            // On success the whole result map is the one TaskService returns, replacing the local
            // map.
            resultMap = taskService.deleteCalPerson(calTaskId, salaryFileIdList);
            // 释放核算名单删除锁
            CalPersonHelper.releaseLock(calTaskId,
                   CalPersonOperationEnum.OP_DELCALPERSON.getOperationKey());
        } catch (Exception ex) {
            logger.error("deleteCalPerson error", ex);
            // Releasing here too means the lock is freed even when deletion throws. resultMap is
            // still the local map at this point, so the failure fields are written to it.
            CalPersonHelper.releaseLock(calTaskId,
                    CalPersonOperationEnum.OP_DELCALPERSON.getOperationKey());
            resultMap.put("success", Boolean.FALSE);
            resultMap.put("message", ex.getMessage());
            resultMap.put("data", null);
        }
        logger.info("deleteCalPerson.result : {}", JSONObject.toJSONString(resultMap));
        return resultMap;
    }
}
