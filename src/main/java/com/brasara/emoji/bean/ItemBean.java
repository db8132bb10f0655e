/*
 * Abstract base for list row models. Each subclass supplies createView and updateView from
 * ViewBeanAdapter, and every row carries an id and a content type so ad slots can sit in the same
 * list. Beans are Serializable and copy themselves through a public shallow clone.
 */
package com.brasara.emoji.bean;

import com.brasara.emoji.model.beanadapter.ViewBeanAdapter;

import java.io.Serializable;

/**
 * A list row model: subclasses create and fill their own row view. A row is either content or an
 * ad slot.
 */
public abstract class ItemBean<T> implements ViewBeanAdapter<T>, Serializable, Cloneable {

    /**
     * Separate from BaseBean's id, since row beans do not extend BaseBean.
     */
    protected String id;

    // Gson builds beans through the no-arg constructor, so this default holds for parsed rows too.
    private ContentType contentType = ContentType.CONTENT;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    /**
     * Shallow copy: fields that refer to objects are shared with the original.
     */
    @Override
    public ItemBean clone() {
        try {
            return (ItemBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable, so it becomes an error instead
            // of a checked exception for callers.
            throw new AssertionError(e);
        }
    }

    public enum ContentType {
        CONTENT, AD
    }
}
