/*
 * Host callbacks shared by fragments: show a message, set the title.
 */
package com.mironix.indoorapp.fragment;

public interface OnFragmentBaseListener {

    void showMsg(String msg);

    void title(String content);
}
