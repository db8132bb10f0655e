/*
 * Holds one comment's server data: Gson maps "atime", "reply_user" and "favor_count" to fields,
 * and the rest by field name. It also holds on-screen state: the up flag, a CommentType and
 * whether the add-comment control shows. The bean is bound to a CommentItemView as a list item.
 */
package com.brasara.emoji.bean;

import android.content.Context;
import android.view.View;

import com.brasara.emoji.comment.CommentItemView;
import com.google.gson.annotations.SerializedName;

public class CommentBean extends ItemBean<CommentBean>{
    /**
     * Kept as the raw string from "atime". Nothing here parses it.
     */
    @SerializedName("atime")
    private String time;
    private String type;
    private String content;
    /**
     * Stays null when the JSON has no "reply_user" key, because Gson leaves missing fields unset.
     */
    @SerializedName("reply_user")
    private UserBean replyUser;
    @SerializedName("favor_count")
    private int favorCount;
    private UserBean user;
    /**
     * These three fields have no annotation, so Gson fills them only if the JSON has keys with
     * these exact names. Otherwise they change only through their setters.
     */
    private boolean isUped;
    private CommentType commentType;
    private boolean isAddCommentShow;
    public void setContent(String content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public int getFavorCount() {
        return favorCount;
    }

    public void setFavorCount(int favorCount) {
        this.favorCount = favorCount;
    }

    public UserBean getReplyUser() {
        return replyUser;
    }

    public void setReplyUser(UserBean replyUser) {
        this.replyUser = replyUser;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isUped() {
        return isUped;
    }

    public void setUped(boolean uped) {
        isUped = uped;
    }

    public CommentType getCommentType() {
        return commentType;
    }

    public void setCommentType(CommentType commentType) {
        this.commentType = commentType;
    }

    public boolean isAddCommentShow() {
        return isAddCommentShow;
    }

    public void setAddCommentShow(boolean addCommentShow) {
        isAddCommentShow = addCommentShow;
    }

    @Override
    public View createView(Context context) {
        return CommentItemView.getInstance(context);
    }

    /**
     * Views of any other type are ignored.
     */
    @Override
    public void updateView(View view, int position, CommentBean commentBean) {
        if(view instanceof CommentItemView){
            ((CommentItemView) view).setItem(commentBean);
        }
    }

    /**
     * Plain tags with no behaviour attached here. Which one a comment carries is decided by
     * whoever calls setCommentType.
     */
    public enum CommentType{
        HOT,NEW,CONTENT;
    }
}
