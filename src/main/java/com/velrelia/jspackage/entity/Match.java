/*
 * Holds one fixture's description plus the host and visiting teams' names and icons.
 */
package com.velrelia.jspackage.entity;

public class Match {
    private String desc; //时间
    private String hostTeamName;//主队名字
    private String hostTeamIcon;//主队icon
    private String visitTeamName;//客队名字
    private String visitTeamIcon;//客队icon


    /**
     * Accessor names differ from the fields: getTime and setTime use desc, and the host and visit
     * accessors use the *TeamName and *TeamIcon fields, so code that maps by field name and code
     * that calls accessors see different names.
     */
    public String getTime() {
        return desc;
    }

    public void setTime(String time) {
        this.desc = time;
    }

    public String getHostTeam() {
        return hostTeamName;
    }

    public void setHostTeam(String hostTeam) {
        this.hostTeamName = hostTeam;
    }

    public String getHostIcon() {
        return hostTeamIcon;
    }

    public void setHostIcon(String hostIcon) {
        this.hostTeamIcon = hostIcon;
    }

    public String getVisitTeam() {
        return visitTeamName;
    }

    public void setVisitTeam(String visitTeam) {
        this.visitTeamName = visitTeam;
    }

    public String getVisitIcon() {
        return visitTeamIcon;
    }

    public void setVisitIcon(String visitIcon) {
        this.visitTeamIcon = visitIcon;
    }

}
