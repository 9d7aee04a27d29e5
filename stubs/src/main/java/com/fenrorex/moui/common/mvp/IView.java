// Stand-in for the maker's "moui" MVP view contract (MVPActivity implements it).
package com.fenrorex.moui.common.mvp;

public interface IView {
    void showLoading();

    void hideLoading();

    void showMessage(String message);

    void showDialog();
}
