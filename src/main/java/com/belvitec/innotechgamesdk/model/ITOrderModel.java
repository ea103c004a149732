/*
 * Read-only holder of a server order ID; with no setter, it is filled only by reflection such as
 * Gson.
 */
package com.belvitec.innotechgamesdk.model;

/**
 * 服务器订单
 */
public class ITOrderModel {
    private String orderid;

    public String getOrderid() {
        return orderid;
    }
}
