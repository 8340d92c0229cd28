/*
 * Tests history-status sync driven by a parameter object parsed from JSON text. Setup seeds three
 * versions of salary file boid 1: current file 1 and non-current files 2 and 3 with successive
 * date ranges. It adds business data and an on-hold bill on file 2, two certificates of person
 * index 7 with B as the major one, and a non-current pay subject of boid 5 with law entity 9.
 * state() joins file 2's datastatus, the file on the business data and on the bill, and the row
 * counts of certificates and pay-subject law.
 */
package kd.swc.hsas.mservice.hismodel;

import static kd.swc.hsas.TestData.row;
import static kd.swc.hsas.TestData.rows;
import static kd.swc.hsas.TestData.seed;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.hr.hbp.business.domain.model.newhismodel.task.HisSyncStatusParamBo;
import kd.swc.hsas.TestData;

class HSASHisSynDataStatusServiceTest {

    @BeforeEach
    void seedData(@TempDir Path dir) {
        TestData.useDataDir(dir);
        seed("hsas_salaryfile", row("id", 1L, "iscurrentversion", true, "boid", 1L, "person", row("personindexid", 7L)),
                row("id", 2L, "iscurrentversion", false, "boid", 1L, "bsed", "2000-01-01", "bsled", "2000-12-31"),
                row("id", 3L, "iscurrentversion", false, "boid", 1L, "bsed", "2001-01-01", "bsled", "2999-12-31"));
        seed("hsas_bizdata", row("salaryfile", 2L));
        seed("hsas_onholdbill", row("salaryfile", 2L));
        seed("hrpi_percre", row("personindexid", 7L, "number", "A"), row("personindexid", 7L, "number", "B", "ismajor", true));
        seed("hsbs_paysubject", row("id", 6L, "iscurrentversion", false, "boid", 5L, "lawentity", 9L, "bsed", "2000-01-01", "bsled", "2999-12-31"));
    }

    private static void synByBo(String entityDataList) {
        // The text uses unquoted keys and single quotes, which fastjson's parser accepts.
        String param = "{hisSyncStatusEntityDataBoList:[" + entityDataList + "]}";
        new HSASHisSynDataStatusService().synByBo(JSON.parseObject(param, HisSyncStatusParamBo.class));
    }

    private static String state() {
        return rows("hsas_salaryfile")[1].getString("datastatus") + rows("hsas_bizdata")[0].get("salaryfile")
                + rows("hsas_onholdbill")[0].get("salaryfile") + rows("hsas_personcert").length + rows("hsbs_paysubjectlaw").length;
    }

    @Test
    void synByBoUpdatesFilesCertsAndLaw() {
        synByBo("{entityNumber:'hsas_salaryfile',boIds:[1]},{entityNumber:'hsbs_paysubject',boIds:[5]}");
        // "23311" means file 2's datastatus becomes 2, its business data and bill move to file 3,
        // and one certificate row and one law row are written.
        assertEquals("23311", state());
        // Only the major certificate, B, is copied.
        assertEquals("B", rows("hsas_personcert")[0].get("certnumber"));
    }

    @Test
    void failedSyncAndOtherEntityChangeNothing() {
        synByBo("");
        synByBo("{entityNumber:'hsas_payrollgrp',boIds:[1,5]}");
        // An empty list and an unrelated entity leave everything as seeded: null status, both rows
        // still on file 2, and no certificate or law rows.
        assertEquals("null2200", state());
    }
}
