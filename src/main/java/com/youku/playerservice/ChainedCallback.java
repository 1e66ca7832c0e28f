/*
 * Passes a value along a list of callback registrars, one step per clear(): the registrar at this
 * holder's index receives a new holder for the next index that carries the same value.
 */
package com.youku.playerservice;

import java.util.List;

public class ChainedCallback<T> implements Holder<T> {

    private final List<? extends CallbackRegistrar<T>> callbacks;
    private final int index;
    private T value;

    public ChainedCallback(List<? extends CallbackRegistrar<T>> callbacks, int index) {
        this.callbacks = callbacks;
        this.index = index;
    }

    public ChainedCallback(List<? extends CallbackRegistrar<T>> callbacks, int index, T value) {
        this.callbacks = callbacks;
        this.index = index;
        this.value = value;
    }

    @Override
    public void clear() {
        // With three registrars, a holder at index 3 has no registrar left to receive it, so
        // clear() throws AssertionError.
        if (index < callbacks.size()) {
            callbacks.get(index).setCallback(new ChainedCallback<>(callbacks, index + 1, this.value));
        } else {
            throw new AssertionError();
        }
    }

    @Override
    public void setValue(T value) {
        this.value = value;
    }

    @Override
    public T getValue() {
        return this.value;
    }
}
