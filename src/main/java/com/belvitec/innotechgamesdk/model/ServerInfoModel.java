/*
 * Read-only pair of a server id and a server name, filled only by reflection such as Gson.
 */
package com.belvitec.innotechgamesdk.model;

/**
 * 服务器信息
 */
public class ServerInfoModel {
    private String serverid;
    private String servername;

    public String getServerid() {
        return serverid;
    }

    public String getServername() {
        return servername;
    }
}
