/*
 * Holds app-wide settings and lookup values: a mutable package name and production flag, test and
 * production merchant/terminal identifier pairs, string-keyed enums for environment, merchant kind
 * and device kind, setting key names, and the business_id strings placed in payment requests. Each
 * parse method maps a string to its constant, ignoring case, and returns null when nothing
 * matches. Base2Activity reads Consts.PayFunctionType.UMS_TRADE_QUERY_ORDER when it builds an
 * order query.
 */
package com.example.admin.apps;

public class Consts {

    /**
     * Public, static and not final, so it stays empty until some code assigns it.
     */
    public static String packageName = "";

    /**
     * Starts as true, so any reader sees production unless something sets it to false.
     */
    public static boolean isProd = true;

    /**
     * One MID/TID pair for test and one for production; none of the fields is final, so callers
     * can reassign them.
     */
    public static class Bills {
        public static String BILLS_MID_TEST = "shouji000000004";
        public static String BILLS_TID_TEST = "sj000004";
        public static String BILLS_MID_PROD = "YOUR_PROD_BILLS_MID";
        public static String BILLS_TID_PROD = "00000001";
    }

    public enum Environment{
        PROD("prod", "生产环境"),
        TEST("test", "测试环境");

        Environment(String value, String name) {
            this.value = value;
            this.name = name;
        }

        /**
         * Public and not final, so changing value on a constant also changes what parseEnvironment
         * matches.
         */
        public String value;
        public String name;

        /**
         * Compares in declaration order, ignoring case: "Test" and "TEST" both return TEST, while
         * an unknown string or null returns null, because equalsIgnoreCase(null) is false.
         */
        public static Environment parseEnvironment(String value){
            return PROD.value.equalsIgnoreCase(value)?(PROD):
                    TEST.value.equalsIgnoreCase(value)?(TEST):
                            null;
        }
    }

    public enum Merchant {
        PREFERENTIAL("preferential", "优惠卡商户"),
        COMMON("common", "普通商户"),
        NOPASSWORD("noPassword", "免密商户"),
        NOSIGN("noSign", "免签商户"),
        PREPAIDCARD("prepaidCard", "预付卡商户");

        Merchant(String value, String name) {
            this.value = value;
            this.name = name;
        }

        public String value;
        public String name;

        /**
         * Case is ignored, so "NOPASSWORD" returns NOPASSWORD although its value is "noPassword";
         * no match gives null.
         */
        public static Merchant parseMerchant(String value){
            return PREFERENTIAL.value.equalsIgnoreCase(value)?(PREFERENTIAL):
                    COMMON.value.equalsIgnoreCase(value)?(COMMON):
                            NOPASSWORD.value.equalsIgnoreCase(value)?(NOPASSWORD):
                                    NOSIGN.value.equalsIgnoreCase(value)?(NOSIGN):
                                            PREPAIDCARD.value.equalsIgnoreCase(value)?(PREPAIDCARD):
                                                    null;
        }
    }
    public enum Device{
        PAD("pad", "平板版"),
        PHONE("phone", "手机版"),
        DEBUG("debug", "调试版");

        Device(String value, String name) {
            this.value = value;
            this.name = name;
        }

        public String value;
        public String name;

        /**
         * "Phone" returns PHONE, "tablet" returns null.
         */
        public static Device parseDevice(String value){
            return PAD.value.equalsIgnoreCase(value)?(PAD):
                    PHONE.value.equalsIgnoreCase(value)?(PHONE):
                            DEBUG.value.equalsIgnoreCase(value)?(DEBUG):
                                    null;
        }
    }

    /**
     * Key strings only, with no display name and no parse method.
     */
    public enum Setting{
        SETTING("settings"),
        DEVICE("device"),
        ENVIRONMENT("environment"),
        MERCHANT("merchant");

        Setting(String value) {
            this.value = value;
        }

        public String value;
    }

    /**
     * An inner class, but its fields are compile-time constants, so they are read as
     * Consts.PayFunctionType.X with no instance; each is sent as the "business_id" of a
     * ums_request.
     */
    public class PayFunctionType
    {
        public static final String UMS_TRADE_CARD_NUM_GET = "ums.trade.card.num.get.o5ha1e8n"; // 银行卡卡号获取
        public static final String UMS_UTIL_VERSION_CHECK = "ums.util.current.ver.check.lfgnek01"; // 版本检查
        public static final String UMS_TRADE_PAY_CANCEL = "ums.trade.pay.cancel.3swpkouq"; // 消费撤销
        public static final String UMS_TRADE_REFUND = "ums.trade.refund.9sgcd6zo"; // 退款
        public static final String UMS_DEVICE_GET_ID = "ums.device.get.id.ounr0y6g"; // CDID获取
        public static final String UMS_DEVICE_PRINT = "ums.device.print.cpuhqbfa";// 打印
        public static final String UMS_DEVICE_QUERY_PRINT = "ums.device.query.print.cpuhqbfa";// 打印状态查询
        public static final String UMS_DEVICE_CONNECT = "ums.device.connect.iertsl9s";//判断otg串口是否连接

        public static final String UMS_TRADE_PAY = "ums.trade.pay.wo8y2lsu"; // 消费
        public static final String UMS_TRADE_PREAUTH = "ums.trade.preauth.z1r1inf1"; // 预授权
        public static final String UMS_TRADE_PREAUTH_CANCEL = "ums.trade.preauth.cancel.q4nro9ty"; // 预授权撤销
        public static final String UMS_TRADE_PREAUTH_COMPLETE = "ums.trade.preauth.complete.ogkg8cf2";// 预授权完成
        public static final String UMS_TRADE_PREAUTH_COMPLETE_CANCEL="ums.trade.preauth.complete.cancel.z2nhgt43";// 预授权完成撤销
        public static final String UMS_TRADE_QUERY_ORDER = "ums.trade.query.order.x4o1jmkb";// 订单查询
        public static final String UMS_TRADE_QUERY_BALANCE = "ums.trade.query.balance.ow3rvadd3";// 余额查询
        public static final String UMS_TRADE_RESUPPLY_VOUCHER="ums.trade.resupply.voucher.57pxfv4r";// 补单
        public static final String UMS_UTIL_CURRENT_ENV_CHECK="ums.util.current.env.check.qfk1ok98";// 判断当前包环境（生产环境/测试环境）
    }
}
