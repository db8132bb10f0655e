/*
 * Base for plain beans that need no row view. It holds a string id, and being Serializable lets
 * subclasses go into a Bundle.
 */
package com.brasara.emoji.bean;

import java.io.Serializable;

/**
 * Plain data bean with an id; Gson fills the fields of subclasses from JSON keys of the same name.
 */
public class BaseBean implements Serializable {

    protected String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
