// Stand-in for the UPS SDK's request settings (com.youku.upsplayer.request.UpsRequestParams).
package com.youku.upsplayer.request;

public class UpsRequestParams extends UpsParams {
}
