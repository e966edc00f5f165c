/*
 * Extends Match with one more string, mydate, reached through its own getter and setter.
 */
package com.velrelia.jspackage.entity;

public class EliminationMatch extends Match {

    /**
     * eg:2015-05-12
     */
    private String mydate;

    public String getMydate() {
        return mydate;
    }

    public void setMydate(String mydate) {
        this.mydate = mydate;
    }
}
