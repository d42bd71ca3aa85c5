/*
 * Request body listing experiment entries for one user. ablist carries exp_id and scene_id pairs,
 * alongside ccid, platform, product line, project and user identifiers. Every field starts as
 * null, and nothing here validates or defaults them, so a caller must set each one it needs.
 */
package com.brirevik.android.app.data.model;

import java.util.List;

public class ABTestBehaviorRequestBean {

    /**
     * Null until setAblist is called; the list is stored by reference, so later changes the caller
     * makes to it show through getAblist.
     */
    private List<ABGroup> ablist;

    private String ccid;

    private String platform;

    private String product_line;

    private String project_id;

    private String user_id;

    public List<ABGroup> getAblist() {
        return ablist;
    }

    public String getCcid() {
        return ccid;
    }

    public String getPlatform() {
        return platform;
    }

    public String getProduct_line() {
        return product_line;
    }

    public String getProject_id() {
        return project_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAblist(List<ABGroup> ablist) {
        this.ablist = ablist;
    }

    public void setCcid(String ccid) {
        this.ccid = ccid;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setProduct_line(String product_line) {
        this.product_line = product_line;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Static nested type, so entries can be created without an enclosing bean; each holds one
     * experiment id with its scene id.
     */
    public static class ABGroup {
        private String exp_id;

        private String scene_id;

        public String getExp_id() {
            return exp_id;
        }

        public String getScene_id() {
            return scene_id;
        }

        public void setExp_id(String exp_id) {
            this.exp_id = exp_id;
        }

        public void setScene_id(String scene_id) {
            this.scene_id = scene_id;
        }
    }
}
