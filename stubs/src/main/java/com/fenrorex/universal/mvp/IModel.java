// Stand-in for the maker's universal MVP model contract: a model releases what it holds in onDestroy().
package com.fenrorex.universal.mvp;

public interface IModel {
    void onDestroy();
}
