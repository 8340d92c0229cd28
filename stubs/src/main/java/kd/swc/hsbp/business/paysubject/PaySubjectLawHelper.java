/*
 * Stand-in for the host platform's pay subject law relation: one hsbs_paysubjectlaw row a version.
 */
package kd.swc.hsbp.business.paysubject;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class PaySubjectLawHelper {

    public static void relLawEntityAfterHis(DynamicObject[] paySubjects, List<Long> boIds) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsbs_paysubjectlaw");
        helper.deleteByFilter(new QFilter[]{new QFilter("paysubject", "in", boIds)});
        for (DynamicObject paySubject : paySubjects) {
            DynamicObject law = helper.generateEmptyDynamicObject();
            law.set("paysubject", paySubject.get("boid"));
            for (String field : new String[]{"lawentity", "bsed", "bsled"}) {
                law.set(field, paySubject.get(field));
            }
            helper.save(new DynamicObject[]{law});
        }
    }
}
