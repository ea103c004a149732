/*
 * Stores one locally saved login account as a Sugar ORM record, with one row per username because
 * that field is unique. FacebookUser builds it with the seven-argument constructor after a backend
 * login and hands it to Utils.saveOrUpdateUser. The getters and setters only expose the columns.
 */
package com.belvitec.innotechgamesdk.model;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

public class AccountModel extends SugarRecord {
    /**用户名*/
    @Unique
    String username;
    /**用户昵称*/
    String displayname;
    /**用户密码*/
    String userpass;
    /**用户类型 (3:facebook第三方登入) */
    int usertype;
    /** 第三方登入返回结果 */
    String loginresult;
    /** 是否游客 (0:否 1:是) */
    int visitor;
    /** 本地入库时间 */
    long createtime;
    /**
     * Sugar ORM needs a no-argument constructor to rebuild objects from stored rows.
     */
    public AccountModel(){
        super();
    }
    /**
     * Leaves usertype and visitor at 0 and displayname and loginresult null, so the record reads
     * as a non-visitor account with no third-party result.
     */
    public AccountModel(String username, String userpass,long createtime) {
        this.username = username;
        this.userpass = userpass;
        this.createtime = createtime;
    }

    /**
     * For a Facebook login the caller passes the Facebook id as username, the profile name as
     * displayname, null for userpass, 3 as usertype and 0 as visitor.
     */
    public AccountModel(String username,String displayname, String userpass, int usertype, String loginresult, int visitor, long createtime) {
        this.username = username;
        this.userpass = userpass;
        this.usertype = usertype;
        this.loginresult = loginresult;
        this.visitor = visitor;
        this.createtime = createtime;
        this.displayname = displayname;
    }

    public String getUsername() {
        return username;
    }

    public String getUserpass() {
        return userpass;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserpass(String userpass) {
        this.userpass = userpass;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public int getUsertype() {
        return usertype;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    public String getLoginresult() {
        return loginresult;
    }

    public void setLoginresult(String loginresult) {
        this.loginresult = loginresult;
    }

    public int getVisitor() {
        return visitor;
    }

    public void setVisitor(int visitor) {
        this.visitor = visitor;
    }

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }
}
