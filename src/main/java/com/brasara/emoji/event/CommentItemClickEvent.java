/*
 * Carries the CommentBean passed to its constructor, stored as the same reference and returned by
 * getCommentBean.
 */
package com.brasara.emoji.event;

import com.brasara.emoji.bean.CommentBean;

public class CommentItemClickEvent {

    private CommentBean commentBean;

    public CommentItemClickEvent(CommentBean commentBean) {
        this.commentBean = commentBean;
    }

    public CommentBean getCommentBean() {
        return commentBean;
    }
}
