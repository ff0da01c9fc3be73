package com.tencent.tauth;

/** Stand-in for the QQ Connect SDK callback (com.tencent.tauth:qqopensdk is not served). */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
