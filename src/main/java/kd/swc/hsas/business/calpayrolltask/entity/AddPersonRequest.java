/*
 * Carries the input for adding people to an existing calculation task: a correlation string, the
 * target task id and the salary file ids to add, all set through plain setters and null until set.
 */
package kd.swc.hsas.business.calpayrolltask.entity;

import java.util.List;

/**
 * 向已有核算任务添加人员的请求
 */
public class AddPersonRequest {

    private String unionId;

    private Long calTaskId;

    private List<Long> salaryFiles;

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public Long getCalTaskId() {
        return calTaskId;
    }

    public void setCalTaskId(Long calTaskId) {
        this.calTaskId = calTaskId;
    }

    public List<Long> getSalaryFiles() {
        return salaryFiles;
    }

    public void setSalaryFiles(List<Long> salaryFiles) {
        this.salaryFiles = salaryFiles;
    }
}
