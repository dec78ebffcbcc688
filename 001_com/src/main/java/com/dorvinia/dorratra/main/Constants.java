/*
 * Holds the product id strings for the purchasable products, and two request codes for purchase
 * flows.
 */
package com.dorvinia.dorratra.main;

/** Product ids and purchase request codes of the older premium screen. */
public class Constants {
    public static final String SKU_SUBSCRIPTION_MONTHLY = "premium_monthly";
    public static final String SKU_SUBSCRIPTION_YEARLY = "premium_yearly";
    public static final String SKU_DESIGNER_MONTHLY = "designer_monthly";
    public static final String SKU_DESIGNER_YEARLY = "designer_yearly";
    public static final String SKU_BUY_ALL_MONTHLY = "buy_all_monthly";
    public static final String SKU_BUY_ALL_YEARLY = "buy_all_yearly";
    public static final String SKU_BUY_ALL_ONETIME = "buy_all_onetime";

    /**
     * The two values differ, so a returning result can be matched to the flow that started it.
     */
    public static final int RC_REQUEST = 10001;
    public static final int RC_REQUEST_ONETIME = 10002;

    /**
     * All seven product ids in one package-private array; a new product id counts here only if it
     * is added to this array as well.
     */
    static final String[] ALL_SKUS = {SKU_SUBSCRIPTION_MONTHLY, SKU_SUBSCRIPTION_YEARLY, SKU_DESIGNER_MONTHLY,
            SKU_DESIGNER_YEARLY, SKU_BUY_ALL_MONTHLY, SKU_BUY_ALL_YEARLY, SKU_BUY_ALL_ONETIME};
}
