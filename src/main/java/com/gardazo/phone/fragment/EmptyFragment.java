/*
 * Minimal concrete fragment that creates no view of its own and returns false for every message it
 * is given.
 */
package com.gardazo.phone.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class EmptyFragment extends BaseFragment {

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
