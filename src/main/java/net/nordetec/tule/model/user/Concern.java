/*
 * Serializable holder for one string value, exposed through a plain getter and setter.
 */
package net.nordetec.tule.model.user;

import java.io.Serializable;

public class Concern implements Serializable {

    private String concern;

    public String getConcern() {
        return concern;
    }

    public void setConcern(String concern) {
        this.concern = concern;
    }
}
