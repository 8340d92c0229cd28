/*
 * After a history-model status sync, reacts to the business-object ids the sync reports. synByBo
 * delegates the sync itself to HisSynDataStatusServicerHelper. Only a successful response carrying
 * data drives the follow-up work. For salary-file ids it recalculates person certificates and
 * refreshes business data and on-hold data. For pay-subject ids it links law entities. The
 * interface's beforeSyn, syn and afterSyn hooks do nothing here apart from a log line in syn.
 */
package kd.swc.hsas.mservice.hismodel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.domain.model.newhismodel.task.HisSynDataStatusServicerHelper;
import kd.hr.hbp.business.domain.model.newhismodel.task.HisSyncStatusEntityDataBo;
import kd.hr.hbp.business.domain.model.newhismodel.task.HisSyncStatusParamBo;
import kd.hr.hbp.business.domain.model.newhismodel.task.HisSyncStatusResponseBo;
import kd.hr.hbp.business.domain.model.newhismodel.task.IHisSynDataStatusService;
import kd.hr.hbp.common.api.HrApiResponse;
import kd.swc.hsas.business.bizdata.BizDataHelper;
import kd.swc.hsas.business.file.PersonCertCommonHelper;
import kd.swc.hsas.business.onhold.helper.OnHoldBillHelper;
import kd.swc.hsbp.business.historynew.BaseDataHisHelper;
import kd.swc.hsbp.business.paysubject.PaySubjectLawHelper;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * @Description 历史模型数据状态同步：同步后根据发薪档案boId更新人员证件、业务数据及停缓发数据，
 * 根据薪资主体boId关联法人实体
 */
public class HSASHisSynDataStatusService implements IHisSynDataStatusService {

    public static final Log LOGGER = LogFactory.getLog(HSASHisSynDataStatusService.class);

    @Override
    public void beforeSyn(List<String> oldVids) {
    }

    @Override
    public void syn(List<String> newVids) {
        LOGGER.info("... HSASHisSynDataStatusService#syn execute ...");
    }

    @Override
    public void synByBo(HisSyncStatusParamBo hisSyncStatusParamBo) {
        LOGGER.info("... HSASHisSynDataStatusService#synByBo execute begin ...");
        // The helper performs the actual sync. Everything after it depends on the response being
        // non-null, successful and carrying data; any other outcome is only logged.
        HrApiResponse<HisSyncStatusResponseBo> response = HisSynDataStatusServicerHelper.synByBo(hisSyncStatusParamBo);
        if (null != response && response.isSuccess()) {
            HisSyncStatusResponseBo hisSyncStatusResponseBo = response.getData();
            if (null == hisSyncStatusResponseBo) {
                LOGGER.info("... HSASHisSynDataStatusService#synByBo response data is null! ...");
                return;
            }
            // The same list is walked twice. This makes every salary-file entry get handled before
            // any pay-subject entry, whatever order the entries have in the list.
            List<HisSyncStatusEntityDataBo> hisSyncStatusEntityDataBoList = hisSyncStatusResponseBo.getHisSyncStatusEntityDataBoList();
            //先处理hsas_salaryfile
            for (HisSyncStatusEntityDataBo entityDataBo : hisSyncStatusEntityDataBoList) {
                // Entries are matched by exact entity number, and other entity numbers are
                // ignored. If the same entity number appears in several entries, each entry's ids
                // are processed separately.
                if ("hsas_salaryfile".equals(entityDataBo.getEntityNumber())) {
                    List<Long> salaryFileBoIdList = entityDataBo.getBoIds();
                    //计算人员证件
                    calPersonCert(salaryFileBoIdList);
                    //更新业务数据
                    BizDataHelper helper = new BizDataHelper();
                    // The same bo id list feeds all three updates in a fixed order. calPersonCert
                    // returns early on an empty list, but the two helper calls still receive the
                    // list as it is.
                    helper.updateBizDataBySalaryFileBoId(salaryFileBoIdList);
                    //更新停缓发数据
                    OnHoldBillHelper.updateOnHoldDataBySalaryFileBoId(salaryFileBoIdList);
                }
            }
            //再处理hsbs_paysubject
            for (HisSyncStatusEntityDataBo entityDataBo : hisSyncStatusEntityDataBoList) {
                if ("hsbs_paysubject".equals(entityDataBo.getEntityNumber())) {
                    // Any exception thrown while linking law entities is absorbed inside
                    // relLawEntity, so this loop always continues to the finish log.
                    relLawEntity(entityDataBo.getBoIds());
                }
            }
        } else {
            // Both a null response and an unsuccessful one end here. No follow-up update runs and
            // the finish log is skipped.
            LOGGER.info("... HSASHisSynDataStatusService#synByBo response error ...");
            return;
        }
        LOGGER.info("... HSASHisSynDataStatusService#synByBo execute finish ...");
    }

    @Override
    public void afterSyn(List<String> list) {

    }

    /**
     * 根据发薪档案计算人员证件
     * @param boIds 发薪档案boId
     */
    private void calPersonCert(List<Long> boIds) {
        // With null or no ids there is nothing to query, so no certificate calculation is
        // triggered.
        if (CollectionUtils.isEmpty(boIds)) {
            return;
        }
        SWCDataServiceHelper salaryFileHelper = new SWCDataServiceHelper("hsas_salaryfile");
        QFilter filter = new QFilter("boid", "in", boIds);
        //当前版本过滤
        BaseDataHisHelper.addHisCurrFilter(filter);
        // Only person.personindexid is read.
        DynamicObject[] salaryFiles = salaryFileHelper.query("person.personindexid", new QFilter[]{filter});
        // Collecting into a set removes repeats, so each person is calculated once. For example,
        // if bo ids 11 and 12 both resolve to index id 7, the calculation receives [7] once.
        Set<Long> personIndexIds = Arrays.stream(salaryFiles).map(dy -> dy.getLong("person.personindexid")).collect(Collectors.toSet());
        //按人员indexId计算人员证件
        PersonCertCommonHelper.calPersonCertByIndexId(new ArrayList<>(personIndexIds));

    }


    /**
     * 薪资主体关联法人实体
     * @param boIds 薪资主体boId
     */
    private void relLawEntity(List<Long> boIds) {
        if (CollectionUtils.isEmpty(boIds)) {
            return;
        }
        SWCDataServiceHelper paySubjectHelper = new SWCDataServiceHelper("hsbs_paysubject");
        QFilter filter = new QFilter("boid", "in", boIds);
        // Only rows whose datastatus equals "1" pass. This condition is ANDed with the boid list
        // and with the history-version filter added next.
        filter.and("datastatus", "=", "1");
        //历史版本过滤
        BaseDataHisHelper.addHisVerFilter(filter);
        // These selected fields are what relLawEntityAfterHis receives, together with the original
        // bo id list.
        DynamicObject[] paySubjects = paySubjectHelper.query("lawentity,boid,sourcevid,bsed,bsled", new QFilter[]{filter});
        try {
            // Any exception is logged at info level with its message only and then swallowed. The
            // caller of synByBo never sees a failure from this step.
            PaySubjectLawHelper.relLawEntityAfterHis(paySubjects, boIds);
        } catch (Exception e) {
            //异常仅记录日志
            LOGGER.info("relLawEntity error :{}", e.getMessage());
        }
    }
}
