/*
 * Input for ResultCoverService.savePersonCoverDataForApi, where opType chooses which row list is
 * read.
 */
package kd.swc.hsas.business.cal.entity;

import java.util.List;
import java.util.Map;

/**
 * <p>保存核算结果覆盖请求：覆盖行为 {calPersonId, itemId, value[, startDate, endDate]}</p>
 */
public class SaveResultCoverRequest {

    private Long calTaskId;

    /**
     * "unCal" saves covers without calculating, "cal" calculates with cal, and any other value
     * calculates with preTaxCal.
     */
    private String calType;

    /**
     * "1" selects prorationData and any other value selects sumData. The cover rows are stored
     * with this opType.
     */
    private String opType;

    /**
     * Each row's calPersonId is cast to Long and must belong to calTaskId.
     */
    private List<Map<String, Object>> sumData;

    private List<Map<String, Object>> prorationData;

    public Long getCalTaskId() {
        return calTaskId;
    }

    public void setCalTaskId(Long calTaskId) {
        this.calTaskId = calTaskId;
    }

    public String getCalType() {
        return calType;
    }

    public void setCalType(String calType) {
        this.calType = calType;
    }

    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public List<Map<String, Object>> getSumData() {
        return sumData;
    }

    public void setSumData(List<Map<String, Object>> sumData) {
        this.sumData = sumData;
    }

    public List<Map<String, Object>> getProrationData() {
        return prorationData;
    }

    public void setProrationData(List<Map<String, Object>> prorationData) {
        this.prorationData = prorationData;
    }
}
