package com.galrevan.bean;

import java.io.Serializable;

/**
 * The person who sent a project (ProjectDetailBean's sender).
 */
public class sender implements Serializable {

    private static final long serialVersionUID = 1L;
}
