/*
 * Contract for payroll calculation and its rollback, in synchronous, asynchronous and settlement
 * forms, each driven by one parameter map.
 */
package kd.swc.hsas.mservice.api.salarycal;

import java.util.Map;

/**
 * 薪酬核算中心 薪酬核算接口
 */
public interface ISalaryCalculationService {

    Map<String, Object> salaryCalForSync(Map<String, Object> param);

    Map<String, Object> calRollBackForSync(Map<String, Object> param);

    Map<String, Object> calculateForSettlement(Map<String, Object> param);

    Map<String, Object> salaryCalForAsync(Map<String, Object> param);
}
