/*
 * Base for fragments that create a message handler bound to themselves in onCreate and build their
 * view through createContentView. On detach, the handler is disabled, its queued messages are
 * dropped, and it is released. Subclasses supply handleMessage because the class implements
 * Handler.Callback.
 */
package com.gardazo.phone.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardazo.phone.WeakCallbackHandler;

public abstract class BaseFragment extends Fragment implements Handler.Callback {
    private LayoutInflater layoutInflater;

    protected WeakCallbackHandler presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created with this fragment as its callback, so the subclass's handleMessage receives its
        // messages; it is null again after onDetach.
        presenter = new WeakCallbackHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        this.layoutInflater = inflater;
        return createContentView(layoutInflater, container, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (presenter != null) {
            presenter.setEnabled(false);
            // A null token removes every pending callback and message.
            presenter.removeCallbacksAndMessages(null);
            presenter = null;
        }
    }

    /**
     * 创建内容View
     *
     * @param inflater           LayoutInflater
     * @param container          父View
     * @param savedInstanceState saveInstance
     * @return View
     */
    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
