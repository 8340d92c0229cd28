/*
 * Validates requests and manages hsas_calpayrolltask rows and their hsas_calperson rows. Task
 * creation runs checkType on raw maps first, then checkCreateTaskAndPersonParams on typed
 * requests, and only then saveTask and addCalPerson. Adding persons has two phases:
 * checkPersonParams fills taskPersonCountMap and invalidFileIdMap, and addPerson then reads them,
 * so it must run first with the same maps. Only current-version salary files of the task's payroll
 * group are added by the create and addPerson paths, and new persons always start as "uncal".
 */
package kd.swc.hsas.business.calpayrolltask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.swc.hsas.business.calpayrolltask.entity.AddPersonRequest;
import kd.swc.hsas.business.calpayrolltask.entity.AddPersonResult;
import kd.swc.hsas.business.calpayrolltask.entity.CreateAndCalResult;
import kd.swc.hsas.business.calpayrolltask.entity.CreateTaskAddPersonRequest;
import kd.swc.hsas.business.calpayrolltask.entity.CreateTaskAddPersonResult;
import kd.swc.hsas.business.calpayrolltask.entity.CreateTaskRequest;
import kd.swc.hsas.business.calpayrolltask.entity.CreateTaskResult;
import kd.swc.hsbp.business.calperson.CalPersonHelper;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.enums.CalPersonOperationEnum;
import kd.swc.hsbp.common.util.SWCJSONUtils;
import kd.swc.hsbp.common.util.SWCListUtils;

/**
 * 核算任务：建任务，添加、删除核算名单
 */
public class TaskService {

    private final SWCDataServiceHelper taskHelper = new SWCDataServiceHelper("hsas_calpayrolltask");

    private final SWCDataServiceHelper calPersonHelper = new SWCDataServiceHelper("hsas_calperson");

    /**
     * 建任务并核算的参数类型校验
     */
    public boolean checkCreateParamType(Map<String, Object> param, List<CreateAndCalResult> resultList) {
        // A type failure adds one result carrying the unionId and the message, with its other
        // fields null.
        return checkType(param, param.get("salaryFiles"), message -> resultList.add(
                new CreateAndCalResult(param.get("unionId") + "", null, null, null, false, message)));
    }

    /**
     * 建任务并加人的参数类型校验
     */
    public boolean checkParamType(Map<String, Object> param, List<CreateTaskAddPersonResult> resultList) {
        // An empty list is passed for the files, so salaryFiles always passes this check and only
        // unionId and the three ids are tested.
        return checkType(param, new ArrayList<>(), message -> resultList.add(
                new CreateTaskAddPersonResult(param.get("unionId") + "", null, message)));
    }

    /**
     * 建任务并核算的参数校验
     */
    public Map<String, String> checkCreateTaskParams(List<CreateTaskRequest> requests) {
        // CreateTaskRequest is passed where CreateTaskAddPersonRequest is expected, so the shared
        // checks run first. putIfAbsent keeps their message, so an empty salaryFiles is reported
        // only when nothing else failed.
        Map<String, String> messages = checkCreateTaskAndPersonParams(new ArrayList<>(requests));
        requests.stream().filter(request -> SWCListUtils.isEmpty(request.getSalaryFiles())).forEach(request -> messages
                .putIfAbsent(request.getUnionId(), ResManager.loadKDString("薪资档案不能为空。", "TaskService_0", "swc-hsas-business")));
        return messages;
    }

    /**
     * 建任务的参数校验
     */
    public Map<String, String> checkCreateTaskAndPersonParams(List<CreateTaskAddPersonRequest> requests) {
        Map<String, String> messages = new HashMap<>(16);
        Set<String> unionIds = new HashSet<>(16);
        // Messages are keyed by unionId, one per unionId. A repeated unionId gets the duplicate
        // message, which replaces any message the earlier request with that unionId got. Otherwise
        // the checks run in order: task type "0" or "1", payroll group exists, scene exists and
        // belongs to that group, period exists.
        for (CreateTaskAddPersonRequest request : requests) {
            // The scene is loaded for every request, before the duplicate check.
            DynamicObject scene = new SWCDataServiceHelper("hsas_payrollscene").queryOne(request.getPayrollSceneId());
            if (!unionIds.add(request.getUnionId())) {
                messages.put(request.getUnionId(), ResManager.loadKDString("unionId重复。", "TaskService_1", "swc-hsas-business"));
            } else if (!"0".equals(request.getTaskType()) && !"1".equals(request.getTaskType())) {
                messages.put(request.getUnionId(), ResManager.loadKDString("任务类型只能是0或1。", "TaskService_2", "swc-hsas-business"));
            } else if (new SWCDataServiceHelper("hsas_payrollgrp").queryOne(request.getPayrollGroupId()) == null
                    || scene == null || scene.getLong("payrollgroup") != request.getPayrollGroupId()
                    || new SWCDataServiceHelper("hsbs_calperiod").queryOne(request.getPeriodId()) == null) {
                messages.put(request.getUnionId(),
                        ResManager.loadKDString("薪资核算组、场景或期间不存在。", "TaskService_3", "swc-hsas-business"));
            }
        }
        return messages;
    }

    /**
     * 建任务，加入请求中的当前档案
     */
    public List<CreateTaskResult> createTaskAndAddPerson(List<CreateTaskRequest> requests) {
        return requests.stream().map(request -> {
            Long taskId = saveTask(request, null);
            // Requested files that are not current versions in the group are dropped without a
            // message. A file listed twice gets two persons, as no de-duplication is done.
            Set<Long> currentFiles = currentFileIds(request.getPayrollGroupId());
            return new CreateTaskResult(request.getUnionId(), taskId, request.getSalaryFiles().stream()
                    .filter(currentFiles::contains).map(fileId -> addCalPerson(taskId, fileId)).collect(Collectors.toList()));
        }).collect(Collectors.toList());
    }

    /**
     * 建任务，加入核算组的全部当前档案
     */
    public List<CreateTaskAddPersonResult> createTaskAndAddPersonAuto(List<CreateTaskAddPersonRequest> requests) {
        return requests.stream().map(request -> {
            Long taskId = saveTask(request, null);
            // Every current-version file of the group gets a person, and the result carries no
            // person ids.
            currentFileIds(request.getPayrollGroupId()).forEach(fileId -> addCalPerson(taskId, fileId));
            return new CreateTaskAddPersonResult(request.getUnionId(), taskId, null);
        }).collect(Collectors.toList());
    }

    /**
     * 删除任务及其核算名单
     */
    public void delHideCommonTask(Set<Long> taskIds) {
        // Persons are deleted by caltask after the tasks are deleted, with no usage check.
        taskHelper.deleteByFilter(new QFilter[]{new QFilter("id", "in", taskIds)});
        calPersonHelper.deleteByFilter(new QFilter[]{new QFilter("caltask", "in", taskIds)});
    }

    /**
     * 加人校验，记下任务人数和无效档案
     */
    public Map<String, String> checkPersonParams(List<AddPersonRequest> requests,
            Map<Long, Integer> taskPersonCountMap, Map<String, List<Long>> invalidFileIdMap) {
        Map<String, String> messages = new HashMap<>(16);
        for (AddPersonRequest request : requests) {
            DynamicObject task = taskHelper.queryOne(request.getCalTaskId());
            // taskFiles maps each salary file to the task's calperson id. A missing task yields an
            // empty set of current files, so every file is invalid.
            Map<Long, Long> taskFiles = calPersons(request.getCalTaskId());
            Set<Long> currentFiles = task == null ? new HashSet<>() : currentFileIds(task.get("payrollgroup"));
            List<Long> fileIds = SWCListUtils.isEmpty(request.getSalaryFiles()) ? new ArrayList<>() : request.getSalaryFiles();
            // A file is invalid when it is not current in the task's group or is already in the
            // task. Example: files [1, 2, 3], where 2 is not current and 3 is already present,
            // give invalid [2, 3] and no message.
            List<Long> invalidFiles = fileIds.stream().filter(fileId -> !currentFiles.contains(fileId)
                    || taskFiles.containsKey(fileId)).collect(Collectors.toList());
            // Two requests on the same task store the same count; addPerson then adds to it
            // request by request.
            taskPersonCountMap.put(request.getCalTaskId(), taskFiles.size());
            invalidFileIdMap.put(request.getUnionId(), invalidFiles);
            // This also holds for an empty file list (0 invalid of 0), so such a request always
            // gets a message.
            if (invalidFiles.size() == fileIds.size()) {
                messages.put(request.getUnionId(), ResManager.loadKDString("核算任务不存在或没有可添加的薪资档案。",
                        "TaskService_4", "swc-hsas-business"));
            }
        }
        return messages;
    }

    /**
     * 加入有效档案
     */
    public List<AddPersonResult> addPerson(List<AddPersonRequest> requests,
            Map<Long, Integer> taskPersonCountMap, Map<String, List<Long>> invalidFileIdMap) {
        return requests.stream().map(request -> {
            List<Long> invalidFiles = invalidFileIdMap.get(request.getUnionId());
            // Every file not in the stored invalid list is added. The count returned is the
            // running total for the task: 4 existing plus 2 added gives 6, and the next request on
            // that task starts from 6.
            List<Long> calPersonIds = request.getSalaryFiles().stream().filter(fileId -> !invalidFiles.contains(fileId))
                    .map(fileId -> addCalPerson(request.getCalTaskId(), fileId)).collect(Collectors.toList());
            return new AddPersonResult(request.getUnionId(), calPersonIds, invalidFiles,
                    taskPersonCountMap.merge(request.getCalTaskId(), calPersonIds.size(), Integer::sum));
        }).collect(Collectors.toList());
    }

    /**
     * 结算：批量建任务
     */
    public Map<String, Long> batchCreateCalTaskForSettlement(Map<String, Map<String, Object>> creatTaskParamMap, String opType) {
        List<CreateTaskAddPersonRequest> params = new ArrayList<>(creatTaskParamMap.size());
        // Map keys become unionIds, so the duplicate check cannot fire, and every task is created
        // with type "1".
        creatTaskParamMap.forEach((key, value) -> {
            CreateTaskAddPersonRequest param = SWCJSONUtils.map2Bean(value, CreateTaskAddPersonRequest.class);
            param.setUnionId(key);
            param.setTaskType("1");
            params.add(param);
        });
        Map<String, String> messages = checkCreateTaskAndPersonParams(params);
        // Any failure aborts the whole batch before a task is saved, with all messages in the
        // exception text.
        if (!messages.isEmpty()) {
            throw new KDBizException(messages.toString());
        }
        // Tasks get opType and no persons; the returned map goes from unionId to task id.
        return params.stream().collect(Collectors.toMap(CreateTaskAddPersonRequest::getUnionId, param -> saveTask(param, opType)));
    }

    /**
     * 结算：加人，已在名单的保留
     */
    public Map<Long, Long> addCalPersonForSettlement(Long calTaskId, List<Long> salaryFileIdList) {
        if (taskHelper.queryOne(calTaskId) == null) {
            throw new KDBizException(ResManager.loadKDString("核算任务不存在。", "TaskService_5", "swc-hsas-business"));
        }
        Map<Long, Long> calPersonIds = calPersons(calTaskId);
        // retainAll only drops entries from the returned map, so persons of files that are not
        // listed stay in the task. Example: a task holding files 1 and 2 with list [2, 3] returns
        // 2 mapped to its existing person and 3 mapped to a new one.
        calPersonIds.keySet().retainAll(salaryFileIdList);
        salaryFileIdList.forEach(fileId -> calPersonIds.computeIfAbsent(fileId, key -> addCalPerson(calTaskId, key)));
        return calPersonIds;
    }

    /**
     * 删除未核算人员，锁由调用方释放
     */
    public Map<String, Object> deleteCalPerson(Long calTaskId, List<Long> salaryFileIdList) {
        // The lock is taken on the task with the delete-person key and is not released in this
        // method. Failing to get it throws.
        if (!CalPersonHelper.requestLock(calTaskId, CalPersonOperationEnum.OP_DELCALPERSON.getOperationKey())) {
            throw new KDBizException(ResManager.loadKDString("核算名单正在删除。", "TaskService_6", "swc-hsas-business"));
        }
        QFilter filter = new QFilter("caltask", "=", calTaskId).and("salaryfile", "in", salaryFileIdList).and("calstatus", "=", "uncal");
        // The files with an uncal person are read before the delete, so they record exactly what
        // the delete removes.
        Set<Long> uncalFiles = idsBy(calPersonHelper, "salaryfile", filter).keySet();
        calPersonHelper.deleteByFilter(new QFilter[]{filter});
        // Listed files are split into deleted, when they had an uncal person, and failed
        // otherwise. Example: [1, 2] with 2 already calculated gives deleted [1], failed [2] and
        // success false.
        Map<Boolean, List<Long>> deleted = salaryFileIdList.stream().collect(Collectors.partitioningBy(uncalFiles::contains));
        Map<String, Object> data = new HashMap<>(16);
        data.put("deleted", deleted.get(true));
        data.put("failed", deleted.get(false));
        Map<String, Object> result = new HashMap<>(16);
        result.put("success", deleted.get(false).isEmpty());
        result.put("message", "");
        result.put("data", data);
        return result;
    }

    private boolean checkType(Map<String, Object> param, Object files, Consumer<String> onError) {
        Object unionId = param.get("unionId");
        // The first failing field is named. unionId must be a non-empty String, then
        // payrollGroupId, payrollSceneId and periodId must be Numbers of any kind, then files must
        // be a List of Numbers. Example: a periodId given as "12" reports periodId.
        String field = !(unionId instanceof String) || "".equals(unionId) ? "unionId"
                : Arrays.asList("payrollGroupId", "payrollSceneId", "periodId").stream()
                .filter(key -> !(param.get(key) instanceof Number)).findFirst()
                .orElse(files instanceof List && ((List<?>) files).stream().allMatch(Number.class::isInstance)
                        ? null : "salaryFiles");
        if (field != null) {
            onError.accept(ResManager.loadKDString("参数{0}类型错误。", "TaskService_7", "swc-hsas-business", field));
        }
        return field == null;
    }

    private Long saveTask(CreateTaskAddPersonRequest param, String opType) {
        DynamicObject task = new DynamicObject();
        task.set("payrollgroup", param.getPayrollGroupId());
        task.set("payrollscene", param.getPayrollSceneId());
        task.set("period", param.getPeriodId());
        task.set("tasktype", param.getTaskType());
        task.set("optype", opType);
        taskHelper.save(new DynamicObject[]{task});
        // The id is read back after save, and every caller uses it as the task id.
        return task.getLong("id");
    }

    private Set<Long> currentFileIds(Object payrollGroupId) {
        // idsBy keyed by id maps each id to itself, so its key set is the set of ids.
        return idsBy(new SWCDataServiceHelper("hsas_salaryfile"), "id",
                new QFilter("payrollgroup", "=", payrollGroupId).and("iscurrentversion", "=", true)).keySet();
    }

    private Map<Long, Long> calPersons(Long calTaskId) {
        return idsBy(calPersonHelper, "salaryfile", new QFilter("caltask", "=", calTaskId));
    }

    private Map<Long, Long> idsBy(SWCDataServiceHelper helper, String field, QFilter filter) {
        // Rows are keyed by field with the id as the value. When two rows share a key the first is
        // kept, so a file that appears in a task twice maps to one person.
        return Arrays.stream(helper.query("id," + field, new QFilter[]{filter})).collect(
                Collectors.toMap(row -> row.getLong(field), row -> row.getLong("id"), (first, second) -> first));
    }

    private Long addCalPerson(Long calTaskId, Long salaryFileId) {
        DynamicObject calPerson = new DynamicObject();
        calPerson.set("caltask", calTaskId);
        calPerson.set("salaryfile", salaryFileId);
        calPerson.set("calstatus", "uncal");
        calPersonHelper.save(new DynamicObject[]{calPerson});
        return calPerson.getLong("id");
    }
}
