/*
 * Empty interface tagged with ServiceMarker; ServiceRegistry stores values of this type.
 */
package com.youku.oneplayer.api;

import com.youku.kubus.ServiceMarker;

@ServiceMarker
public interface IPlayerService {
}
