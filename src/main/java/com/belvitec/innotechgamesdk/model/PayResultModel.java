/*
 * Payment result whose orderid, currency and amount have no setters, so only reflection such as
 * Gson fills them. Only partner_orderid can be set afterwards, and amount is kept as text, not as
 * a number.
 */
package com.belvitec.innotechgamesdk.model;

/**
 * 支付结果
 */
public class PayResultModel {
    private String orderid;
    private String partner_orderid;
    private String currency;
    private String amount;

    public String getOrderid() {
        return orderid;
    }

    public String getPartner_orderid() {
        return partner_orderid;
    }

    public void setPartner_orderid(String partner_orderid) {
        this.partner_orderid = partner_orderid;
    }

    public String getCurrency() {
        return currency;
    }

    public String getAmount() {
        return amount;
    }
}
