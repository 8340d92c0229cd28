/*
 * Stand-in for the host platform's API response.
 */
package kd.hr.hbp.common.api;

public class HrApiResponse<T> {

    private final boolean success;

    private final T data;

    public HrApiResponse(boolean success, T data) {
        this.success = success;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }
}
