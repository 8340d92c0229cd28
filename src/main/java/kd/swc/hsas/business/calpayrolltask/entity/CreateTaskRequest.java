/*
 * Extends the create-task request with a hide flag, a calculation type and the salary file ids, so
 * one object carries both the task's identity and the calculation input.
 */
package kd.swc.hsas.business.calpayrolltask.entity;

import java.util.List;

/**
 * 创建核算任务并核算的请求
 */
public class CreateTaskRequest extends CreateTaskAddPersonRequest {

    private boolean hide;

    private String calType;

    private List<Long> salaryFiles;

    /**
     * The getter is named get rather than is; hide is false when never set.
     */
    public boolean getHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public String getCalType() {
        return calType;
    }

    public void setCalType(String calType) {
        this.calType = calType;
    }

    public List<Long> getSalaryFiles() {
        return salaryFiles;
    }

    public void setSalaryFiles(List<Long> salaryFiles) {
        this.salaryFiles = salaryFiles;
    }
}
