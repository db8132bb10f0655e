/*
 * Carries a StrokeTextView set by the constructor and replaceable through setStrokeTextView, so a
 * holder can swap the view after the event is built.
 */
package com.brasara.emoji.event;

import com.brasara.emoji.ugc.gif.StrokeTextView;

/**
 * 文字类型的sticker被添加事件
 */

public class TextStickerAddedEvent {
    private StrokeTextView strokeTextView;

    public StrokeTextView getStrokeTextView() {
        return strokeTextView;
    }

    public void setStrokeTextView(StrokeTextView strokeTextView) {
        this.strokeTextView = strokeTextView;
    }

    public TextStickerAddedEvent(StrokeTextView strokeTextView) {
        this.strokeTextView = strokeTextView;
    }
}
