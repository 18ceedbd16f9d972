/*
 * Serializable record of five string fields (type, user name, login id, icon path and vip level),
 * filled through setters. The icon is stored as a relative path. getUserIconCon builds the full
 * address by prefixing ApiConfig.BASE, while getConcern_touserIcon returns the raw value. toString
 * lists every field for logging.
 */
package net.nordetec.tule.model.user;

import net.nordetec.tule.net.api.ApiConfig;

import java.io.Serializable;

public class Fans implements Serializable {

    private String concern_type;

    /**
     * The vip level is kept as text, like every other field here, so callers must parse it before
     * comparing it as a number.
     */
    private String concern_tovipLevel;

    private String concern_touserIcon;

    private String concern_tologinId;

    private String concern_touserName;

    @Override
    public String toString() {
        return "Fans{" +
                "concern_type='" + concern_type + '\'' +
                ", concern_touserName='" + concern_touserName + '\'' +
                ", concern_tologinId='" + concern_tologinId + '\'' +
                ", concern_touserIcon='" + concern_touserIcon + '\'' +
                ", concern_tovipLevel='" + concern_tovipLevel + '\'' +
                '}';
    }

    public String getConcern_type() {
        return concern_type;
    }

    public void setConcern_type(String concern_type) {
        this.concern_type = concern_type;
    }

    public String getConcern_tovipLevel() {
        return concern_tovipLevel;
    }

    public void setConcern_tovipLevel(String concern_tovipLevel) {
        this.concern_tovipLevel = concern_tovipLevel;
    }

    public String getConcern_touserIcon() {
        return concern_touserIcon;
    }

    public void setConcern_touserIcon(String concern_touserIcon) {
        this.concern_touserIcon = concern_touserIcon;
    }

    public String getConcern_tologinId() {
        return concern_tologinId;
    }

    public void setConcern_tologinId(String concern_tologinId) {
        this.concern_tologinId = concern_tologinId;
    }

    public String getConcern_touserName() {
        return concern_touserName;
    }

    public void setConcern_touserName(String concern_touserName) {
        this.concern_touserName = concern_touserName;
    }

    /**
     * This is plain string concatenation, so an unset icon yields the base followed by the text
     * "null".
     */
    public String getUserIconCon() {
        return  ApiConfig.BASE + concern_touserIcon;
    }

}
