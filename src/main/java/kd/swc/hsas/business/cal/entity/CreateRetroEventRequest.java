/*
 * Input for RetroCalService.checkAndCreateRetroEvent, which copies uniqueId, the salary file, the
 * retro period and consumeTaskType into a new hsas_retroevent row.
 */
package kd.swc.hsas.business.cal.entity;

/**
 * 创建回算事件请求
 */
public class CreateRetroEventRequest {

    /**
     * A request is refused while an event with this uniqueId has status "1".
     */
    private String uniqueId;

    /**
     * The salary file must exist in hsas_salaryfile, or the request fails.
     */
    private Long salaryFileId;

    private Long retroPeriodId;

    private Long bizItemId;

    private String consumeTaskType;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public Long getSalaryFileId() {
        return salaryFileId;
    }

    public void setSalaryFileId(Long salaryFileId) {
        this.salaryFileId = salaryFileId;
    }

    public Long getRetroPeriodId() {
        return retroPeriodId;
    }

    public void setRetroPeriodId(Long retroPeriodId) {
        this.retroPeriodId = retroPeriodId;
    }

    public void setBizItemId(Long bizItemId) {
        this.bizItemId = bizItemId;
    }

    public String getConsumeTaskType() {
        return consumeTaskType;
    }

    public void setConsumeTaskType(String consumeTaskType) {
        this.consumeTaskType = consumeTaskType;
    }
}
