package com.soldevex.cmjb.view.custom;

/**
 * 返回键事件处理
 */
public interface BackPressHandler {
    /**
     * 处理返回键事件
     *
     * @return 是否已处理该事件
     */
    boolean onBackPressed();
}
