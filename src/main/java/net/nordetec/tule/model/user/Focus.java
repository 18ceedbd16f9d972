/*
 * Serializable record of four string fields (user name, login id, icon path and vip level), read
 * and set through accessors. It has no type field, and its field names differ from the similar
 * Fans record. getUserIconCon turns the stored relative icon path into a full address by prefixing
 * ApiConfig.BASE. toString prints all four fields.
 */
package net.nordetec.tule.model.user;

import net.nordetec.tule.net.api.ApiConfig;

import java.io.Serializable;

public class Focus implements Serializable {

    private String concern_userName;

    private String concern_loginId;

    private String concern_userIcon;

    private String concern_vipLevel;

    @Override
    public String toString() {
        return "Focus{" +
                "concern_userName='" + concern_userName + '\'' +
                ", concern_loginId='" + concern_loginId + '\'' +
                ", concern_userIcon='" + concern_userIcon + '\'' +
                ", concern_vipLevel='" + concern_vipLevel + '\'' +
                '}';
    }

    public String getConcern_userName() {
        return concern_userName;
    }

    public void setConcern_userName(String concern_userName) {
        this.concern_userName = concern_userName;
    }

    public String getConcern_loginId() {
        return concern_loginId;
    }

    public void setConcern_loginId(String concern_loginId) {
        this.concern_loginId = concern_loginId;
    }

    public String getConcern_vipLevel() {
        return concern_vipLevel;
    }

    public void setConcern_vipLevel(String concern_vipLevel) {
        this.concern_vipLevel = concern_vipLevel;
    }

    public String getConcern_userIcon() {
        return concern_userIcon;
    }

    public void setConcern_userIcon(String concern_userIcon) {
        this.concern_userIcon = concern_userIcon;
    }

    /**
     * Returns the base followed by the raw stored path; with no icon set, the result ends in the
     * text "null".
     */
    public String getUserIconCon() {
        return  ApiConfig.BASE + concern_userIcon;
    }
}
