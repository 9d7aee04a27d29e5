// Stand-in for the maker's "moui" MVP model contract: onDestroy() releases what a model holds;
// the empty default lets models that hold nothing skip it.
package com.fenrorex.moui.common.mvp;

public interface IModel {
    default void onDestroy() {
    }
}
