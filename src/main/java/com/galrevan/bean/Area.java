package com.galrevan.bean;

/** A city of the local area lists; the user database holds none. */
public class Area {
}
