package com.galrevan.bean;

/** A province of the local area lists; the user database holds none. */
public class Province {
}
