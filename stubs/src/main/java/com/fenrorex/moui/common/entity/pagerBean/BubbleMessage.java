// Stand-in for the maker's launcher "bubble" message (an unread badge shown or hidden by module).
package com.fenrorex.moui.common.entity.pagerBean;

import java.io.Serializable;

public class BubbleMessage implements Serializable {
    private String content;
    private int modelType;
    private boolean show;

    public void setContent(String content) {
        this.content = content;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
