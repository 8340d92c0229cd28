/*
 * Carries the uniqueId whose active retro events RetroCalService.abandonRetroEvent sets to status
 * "0".
 */
package kd.swc.hsas.business.cal.entity;

/**
 * 作废回算事件请求
 */
public class AbandonRetroEventRequest {

    private String uniqueId;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}
