/*
 * Loads enabled reconciliation schemes visible to an organization, narrowed by reconciliation type
 * and optionally by account table. Both public entry points delegate to getVerifySchema: one fixes
 * the account table at 0, the other passes the caller's value. getVerifySchema builds the filter,
 * logs it, loads the selected fields of ict_verifyscheme and logs how many schemes were found.
 */
package kd.fi.ict.util;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.fi.ict.enums.KDBoolean;
import kd.fi.ict.enums.VerifyType;

/**
 * @Title: VerifySchemaUtils
 * @Description: 对账工具类
 */
public class VerifySchemaUtils {

    /**
     * 日志类
     */
    protected static final Log log = LogFactory.getLog(VerifySchemaUtils.class);

    /**
     * 根据单据体所属组织信息，获取对账方案
     *
     * @param orgId      传入的单据体所属组织id
     * @param verifyType 对账类型
     * @return 对账方案
     */
    public static DynamicObject[] getVerifySchemaByOrg(Long orgId, VerifyType verifyType) {
        // Passing 0 for the account table means no account-table condition is added, even for
        // ACCT.
        return getVerifySchema(orgId, 0L, verifyType);
    }

    /**
     * 根据单据体所属组织及核算账簿信息，获取对账方案
     *
     * @param orgId      组织id
     * @param acctTable  核算账簿id
     * @param verifyType 对账类型
     * @return 对账方案
     */
    public static DynamicObject[] getVerifySchemaByOrgAndAcctTable(Long orgId, Long acctTable, VerifyType verifyType) {
        return getVerifySchema(orgId, acctTable, verifyType);
    }

    /**
     * For ACCT, acctTable is unboxed in the comparison, so it must not be null there; a value of 0
     * or below skips the entry account-table condition.
     */
    public static DynamicObject[] getVerifySchema(Long orgId, Long acctTable, VerifyType verifyType) {
        // Starts from the platform base-data filter of ict_verifyscheme for the org, then adds the
        // enabled flag and the type conditions.
        QFilter filter = BaseDataServiceHelper.getBaseDataFilter("ict_verifyscheme", orgId);
        filter.and(new QFilter("enable", "=", KDBoolean.TRUE.getValue()));//有效
        //按对账类型过滤交易类型
        if (Objects.nonNull(verifyType)) {
            // ACCT keeps transaction types 1 to 3, CF keeps type 4, and a null type keeps all
            // four; a non-null type other than these two adds no transaction-type condition.
            if (verifyType == VerifyType.ACCT) {
                List<String> types = Arrays.asList("1", "2", "3");
                filter.and(new QFilter("transactiontype", "in", types));
                //根据入参传递的核算账簿过滤
                if (acctTable > 0) {
                    // The account table is matched on the entry-level field e_accounttable, not on
                    // the header accounttable field.
                    filter.and(new QFilter("entryentity.e_accounttable", "=", acctTable));
                }
            } else if (verifyType == VerifyType.CF) {
                filter.and(new QFilter("transactiontype", "=", "4"));
            }
        } else {
            filter.and(new QFilter("transactiontype", "in",
                    Arrays.asList("1", "2", "3", "4")));
        }
        log.info(String.format("组织%s对账方案过滤条件:", orgId) + filter);
        String selectField = "transactiontype," +
                "accounttable," +
                "entryentity.account," +
                "entryentity.account.dc," +
                "entryentity.cashflowitem," +
                "entryentity.interiorassgrp," +
                "entryentity.commonassgrp," +
                "entryentity.e_accounttable";
        // Only the listed header and entry fields are loaded.
        DynamicObject[] result = BusinessDataServiceHelper.load("ict_verifyscheme", selectField, filter.toArray());
        log.info(String.format("组织%s对账方案:", orgId) + result.length);
        return result;
    }
}
