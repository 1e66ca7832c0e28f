// Stand-in for the layer manager's ILMLayer (com.alibaba.layermanager): one layer and its container.
package com.alibaba.layermanager;

public interface ILMLayer<T> {
    T getUIContainer();
}
