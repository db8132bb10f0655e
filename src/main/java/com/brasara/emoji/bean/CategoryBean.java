/*
 * Category model with the id from BaseBean and a name set only by JSON parsing, since it has no
 * setter.
 */
package com.brasara.emoji.bean;

/**
 * A bag category as the home data's "head" entries send it; its id selects the category's bag
 * list.
 */
public class CategoryBean extends BaseBean {

    private String name;

    public String getName() {
        return name;
    }
}
