/*
 * Used by the verification-scheme lookups to choose which schemes to return: ACCT for account
 * schemes, CF for cash-flow schemes.
 */
package kd.fi.ict.enums;

/**
 * 对账类型：科目对账、现金流量对账
 */
public enum VerifyType {
    ACCT, CF
}
