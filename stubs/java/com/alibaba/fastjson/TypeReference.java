// Stand-in for fastjson's TypeReference: captures a generic type through an anonymous subclass.
package com.alibaba.fastjson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

import com.google.gson.reflect.TypeToken;

public class TypeReference<T> {
    private final Type type;

    protected TypeReference() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    /** The captured type with its type variables bound, in order, to the given arguments. */
    protected TypeReference(Type... actualTypeArguments) {
        ParameterizedType captured = (ParameterizedType) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        Type[] arguments = captured.getActualTypeArguments().clone();
        for (int i = 0, next = 0; i < arguments.length; i++) {
            if (arguments[i] instanceof TypeVariable) {
                arguments[i] = actualTypeArguments[next++];
            }
        }
        type = TypeToken.getParameterized(captured.getRawType(), arguments).getType();
    }

    public Type getType() {
        return type;
    }
}
