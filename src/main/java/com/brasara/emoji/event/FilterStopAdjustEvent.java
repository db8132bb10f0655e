/*
 * Holds no fields, so an instance conveys meaning only through its type.
 */
package com.brasara.emoji.event;

/**
 * 调整过滤效果结束事件
 */

public class FilterStopAdjustEvent {
    public FilterStopAdjustEvent() {
    }
}
