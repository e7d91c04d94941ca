/*
 * Holds one team member as five strings with getters only, so code here cannot set them; they are
 * filled by field access, such as reflective JSON parsing or Java deserialization, since the class
 * is Serializable.
 */
package com.galrevan.bean.equity;

import java.io.Serializable;

/**
 * A member of a project's team (getcfdetail fteam).
 */
public class Team implements Serializable {

    private static final long serialVersionUID = 1L;

    private String largeAvatar;
    private String name;
    private String position;
    private String summary;
    private String introduction;

    public String getLargeAvatar() {
        return largeAvatar;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public String getSummary() {
        return summary;
    }

    public String getIntroduction() {
        return introduction;
    }
}
