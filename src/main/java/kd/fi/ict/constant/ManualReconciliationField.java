/*
 * Collects the string keys used by the manual reconciliation code: operation keys for buttons,
 * callback identifiers, and field and entry keys for the header filters, totals and transaction
 * rows. The values are matched against form and entity keys, so changing one breaks every lookup
 * that uses it. Keys for the two sides of a match are a side prefix plus a shared key, for example
 * PREFIX_B plus ENTRYENTITY gives b_entryentity.
 */
package kd.fi.ict.constant;

/**
 * 交易检单常量
 */
public class ManualReconciliationField {
    /**
     * 主键
     */
    public static final String ID = "id";
    /**
     * 自动对账方案所需参数
     */
    public static final String AUTOPARAM = "autoParam";

    /** 按钮标识： 手工对账*/
    public static final String OPKEY_MANUALRECONCILIATION = "manualreconciliation";
    /** 按钮标识： 下期对账*/
    public static final String OPKEY_NEXTPERIOD = "nextperiod";
    /** 按钮标识： 拒绝下期对账  */
    public static final String OPKEY_REJECTNEXTPERIOD = "rejectnextperiod";
    /** 按钮标识： 取消下期对账*/
    public static final String OPKEY_CANCELNEXTPERIOD = "cancelnextperiod";
    /** 按钮标识： 现金流量归因至下期*/
    public static final String OPKEY_CFRNEXTPERIOD = "cfrnextperiod";

    /** 按钮标识： 解除*/
    public static final String OPKEY_RELIEVE = "relieve";
    /** 按钮标识： 撤回下期*/
    public static final String OPKEY_REVOKE = "revoke";
    /** 按钮标识： 刷新*/
    public static final String OPKEY_REFRESH = "refresh";

    /** 按钮标识： 离开*/
    public static final String OPKEY_QUIT = "baritemap6";

    /**
     * Mixed-case identifier, unlike the lower-case keys around it; comparisons use this exact
     * value.
     */
    public static final String ICTMANULRECONCILIATION = "IctManualReconciliation";
    /**
     * Callback identifiers; each value is its constant name in lower case, and the two must stay
     * distinct so one callback can be told from the other.
     */
    public static final String CALL_BACK_MANUAL = "call_back_manual";
    public static final String CALL_BACK_NEXTPERIOD = "call_back_nextperiod";


    /**
     * 日记账组织
     */
    public static final String ORG = "org";
    public static final String OPPOORG = "oppoorg";

    /**
     * 账簿类型
     */
    public static final String BOOKTYPE = "booktype";
    /**
     * 期间
     */
    public static final String PERIOD = "period";
    /**
     * 展示方式
     */
    public static final String SHOWTYPE = "showtype";
    /**
     * 检单方案
     */
    public static final String VERIFYSCHEME = "verifyscheme";

    /**
     * 左右方差异本币总金额
     */
    public static final String B_TOTALDEBITLOCAL = "b_totaldebitlocal";
    /**
     * Same pattern as B_TOTALDEBITLOCAL: PREFIX_B or PREFIX_D followed by TOTALDEBITLOCAL or
     * TOTALCREDITLOCAL, which are also kept bare at the end of this block.
     */
    public static final String B_TOTALCREDITLOCAL = "b_totalcreditlocal";
    public static final String D_TOTALDEBITLOCAL = "d_totaldebitlocal";
    public static final String D_TOTALCREDITLOCAL = "d_totalcreditlocal";
    public static final String TOTALDEBITLOCAL = "totaldebitlocal";
    public static final String TOTALCREDITLOCAL = "totalcreditlocal";

    /**
     * 交易单据
     */
    public static final String ENTRYENTITY = "entryentity";
    /**
     * 我司的
     */
    public static final String PREFIX_B = "b_";
    /**
     * Kept as a literal, so it must be updated by hand if PREFIX_B or ENTRYENTITY changes;
     * PREFIX_D_ENTRYENTITY below follows the same rule.
     */
    public static final String PREFIX_B_ENTRYENTITY = "b_entryentity";
    /**
     * 对方的
     */
    public static final String PREFIX_D = "d_";
    public static final String PREFIX_D_ENTRYENTITY = "d_entryentity";
    /**
     * 后缀
     */
    public static final String suffixId = "_id";
    /**
     * 分录id
     */
    public static final String RELACCTRECORDID = "relacctrecordid";
    /**
     * 凭证id
     */
    public static final String VOUCHERID = "voucherid";
    /**
     * 凭证分录id
     */
    public static final String VOUCHERENTRY = "voucherentry";

    /**
     * Further row column keys; each value is the constant name in lower case.
     */
    public static final String BILLNO = "billno";
    public static final String SOURCESYS = "sourcesys";
    public static final String VCHPERIOD = "vchperiod";
    public static final String VCHTYPE = "vchtype";
    public static final String VCHCREATOR = "vchcreator";
    public static final String VCHDESC = "vchdesc";
    //辅助核算组
    public static final String ASSGRP = "assgrp";
    /**
     * ASSGRP with a _cf suffix added to the key.
     */
    public static final String ASSGRP_CF = "assgrp_cf";
    //会计科目
    public static final String ACCOUNT = "account";
    //全路径科目
    public static final String FULLACCOUNT = "fullaccount";
    //科目表
    public static final String ACCOUNTTABLE = "accounttable";
    //现金流量项目
    public static final String CFITEM = "cfitem";
    //借贷方向
    public static final String ENTRYDC = "entrydc";
    public static final String ENTRY_CASH_DC = "entry_cash_dc";
    public static final String BALDC = "baldc";
    //原币
    public static final String CURRENCY = "currency";
    //本位币
    public static final String CURRENCYLOC = "currencyloc";
    //业务时间
    public static final String BIZDATE = "bizdate";
    public static final String VCHDATE = "vchdate";
    //原币金额
    public static final String ORIAMOUNT = "oriamount";
    //本位币金额
    public static final String LOCALCUR = "localcur";
    //辅币金额
    public static final String AORIAMOUNT = "aoriamount";
    /**
     * Pairs with AORIAMOUNT the way LOCALCUR pairs with ORIAMOUNT; NLOCALCUR and TLOCALCUR below
     * follow the same pattern.
     */
    public static final String ALOCALCUR = "alocalcur";
    //数量
    public static final String NORIAMOUNT = "noriamount";
    public static final String NLOCALCUR = "nlocalcur";
    //累计原币金额
    public static final String TAORIAMOUNT = "toriamount";
    /**
     * Pairs with TAORIAMOUNT, whose value is toriamount rather than taoriamount, so look these
     * keys up by value.
     */
    public static final String TLOCALCUR = "tlocalcur";
    //汇率
    public static final String LOCALRATE = "localrate";
    //是否下期对账
    public static final String ISNEXTPERIOD = "isnextperiod";
    //状态
    public static final String BILLSTATUS = "billstatus";
    //处理说明
    public static final String REMARK = "remark";


}
