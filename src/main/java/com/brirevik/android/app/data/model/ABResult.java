/*
 * Serializable holder for one experiment assignment: group id and name plus experiment id and
 * name, all strings that start as null. AdStrategy joins each name with its id into "name_id"
 * labels.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;

public class ABResult implements Serializable {

    /**
     * Field names stay snake_case, and the accessors mirror them, as in getExp_grp_id and
     * setExp_grp_id.
     */
    private String exp_grp_id;

    private String exp_grp_name;

    private String exp_id;

    private String exp_name;

    public String getExp_grp_id() {
        return exp_grp_id;
    }

    public String getExp_grp_name() {
        return exp_grp_name;
    }

    public String getExp_id() {
        return exp_id;
    }

    public String getExp_name() {
        return exp_name;
    }

    public void setExp_grp_id(String exp_grp_id) {
        this.exp_grp_id = exp_grp_id;
    }

    public void setExp_grp_name(String exp_grp_name) {
        this.exp_grp_name = exp_grp_name;
    }

    public void setExp_id(String exp_id) {
        this.exp_id = exp_id;
    }

    public void setExp_name(String exp_name) {
        this.exp_name = exp_name;
    }
}
