/*
 * Keeps one summary certificate row per person index id. For each id it reads the person's
 * certificates and picks the major one, or else the first. It writes that certificate's number
 * into hsas_personcert, updating the existing row or creating one, and saves once per person.
 */
package kd.swc.hsas.business.file;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * 人员证件工具
 */
public class PersonCertCommonHelper {

    /**
     * 按人员indexId计算人员证件：主证件，无则第一个
     */
    public static void calPersonCertByIndexId(List<Long> personIndexIds) {
        SWCDataServiceHelper certHelper = new SWCDataServiceHelper("hrpi_percre");
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_personcert");
        for (Long personIndexId : personIndexIds) {
            QFilter[] filters = {new QFilter("personindexid", "=", personIndexId)};
            DynamicObject[] certs = certHelper.query("number,ismajor", filters);
            // People with no certificate are skipped, so any existing summary row keeps its old
            // number.
            if (certs.length == 0) {
                continue;
            }
            DynamicObject[] personCerts = helper.query("id", filters);
            // The first existing row is reused, so repeated calls update rather than add rows.
            DynamicObject personCert = personCerts.length == 0 ? helper.generateEmptyDynamicObject() : personCerts[0];
            personCert.set("personindexid", personIndexId);
            // For example, certificates A (not major) and B (major) give B; if none is major, A,
            // the first returned, is used.
            personCert.set("certnumber", Arrays.stream(certs).filter(cert -> cert.getBoolean("ismajor")).findFirst().orElse(certs[0]).get("number"));
            helper.save(new DynamicObject[]{personCert});
        }
    }
}
