/*
 * Builds the DIDL-Lite metadata string sent with the start request, using the projection request
 * captured at construction. An XmlSerializer writes one item with fixed storage, write-status,
 * class and creator values. The item also holds the device name as its title and the request URL
 * inside a res element with a fixed protocolInfo. Extra client elements are added only when the
 * client manufacturer matches. The XML declaration is cut off before returning, so callers get
 * only the root element.
 */
package com.yunos.tvhelper.youku.dlna.biz.proj;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.youku.dlna.api.DlnaApi;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

class MetaDataBuilder {

    private String getLogTag() {
        return LogEx.tag(this);
    }

    String buildMetaData() {
        final String TAG = getLogTag();

        String meta = "";

        StringWriter writer = new StringWriter();
        try {
            XmlSerializer serializer = XmlPullParserFactory.newInstance().newSerializer();
            serializer.setOutput(writer);
            // This declaration is stripped again at the end of buildMetaData.
            serializer.startDocument("utf-8", true);

            // Tag names carry their prefixes literally, with a null namespace. The xmlns
            // attributes written by hand declare those prefixes in the output.
            serializer.startTag(null, DIDL_LITE_TAG);
            serializer.attribute(null, "xmlns", "urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/");
            serializer.attribute(null, "xmlns:dc", "http://purl.org/dc/elements/1.1/");
            serializer.attribute(null, "xmlns:upnp", "urn:schemas-upnp-org:metadata-1-0/upnp/");

            serializer.startTag(null, ITEM_TAG);
            // The id, parentID and restricted values are fixed and the same on every request.
            serializer.attribute(null, "id", "123");
            serializer.attribute(null, "parentID", "-1");
            serializer.attribute(null, "restricted", "1");

            serializer.startTag(null, STORAGE_MEDIUM_TAG);
            serializer.text("UNKNOWN");
            serializer.endTag(null, STORAGE_MEDIUM_TAG);

            serializer.startTag(null, WRITE_STATUS_TAG);
            serializer.text("UNKNOWN");
            serializer.endTag(null, WRITE_STATUS_TAG);

            serializer.startTag(null, CLASS_TAG);
            serializer.text("object.item.videoItem");
            serializer.endTag(null, CLASS_TAG);

            serializer.startTag(null, TITLE_TAG);
            // If the serializer rejects the device name with IllegalArgumentException, UNTITLED is
            // written in its place and the rest of the document is still produced.
            try {
                serializer.text(projInfo.deviceName);
            } catch (IllegalArgumentException e) {
                LogEx.e(TAG, "IllegalArgumentException: " + e.toString() + ", title: " + projInfo.deviceName);
                serializer.text("UNTITLED");
            }
            serializer.endTag(null, TITLE_TAG);

            serializer.startTag(null, CREATOR_TAG);
            serializer.text("UNKNOWN");
            serializer.endTag(null, CREATOR_TAG);

            serializer.startTag(null, RES_TAG);

            // protocolInfo is a fixed string naming video/mp4 over http-get, whatever media the
            // URL points to.
            serializer.attribute(null, "protocolInfo", "http-get:*:video/mp4:*;DLNA.ORG_OP=01;DLNA.ORG_FLAGS=01700000000000000000000000000000");

            serializer.text(projInfo.url);
            serializer.endTag(null, RES_TAG);

            // extra client info only for matching renderers
            if (projInfo.client.getManufacturer().contains("www.tvos.example")) {
                writeYunosExtras(serializer);
            }

            serializer.endTag(null, ITEM_TAG);
            serializer.endTag(null, DIDL_LITE_TAG);
            serializer.endDocument();
        } catch (XmlPullParserException e) {
            LogEx.e(TAG, e.toString());
        } catch (IOException e) {
            LogEx.e(TAG, e.toString());
        }

        // Stripping keeps everything after the first '>', which closes the declaration. If nothing
        // was written, indexOf gives -1 and substring(0) returns the empty string unchanged.
        meta = writer.toString();
        // strip the xml declaration
        meta = meta.substring(meta.indexOf('>') + 1);

        LogEx.i(TAG, "meta data: " + meta);
        return meta;
    }

    /**
     * Adds the clientVersion and clientOs elements, then one element whose attributes carry the
     * app version and name and the request's mode, sequence number and title.
     */
    private void writeYunosExtras(XmlSerializer p_serializer) throws IOException {
        p_serializer.startTag(null, CLIENT_VERSION_TAG);
        p_serializer.text(LegoApp.getVersionName());
        p_serializer.endTag(null, CLIENT_VERSION_TAG);

        p_serializer.startTag(null, CLIENT_OS_TAG);
        p_serializer.text("android");
        p_serializer.endTag(null, CLIENT_OS_TAG);

        p_serializer.startTag(null, YUNOS);

        p_serializer.attribute(null, "os", "android");
        p_serializer.attribute(null, "ver", LegoApp.getVersionName());
        p_serializer.attribute(null, "name", LegoApp.getAppName());

        // proj_mode is the enum constant's name. yk_vid is filled from the request title, not from
        // the device name used for dc:title.
        p_serializer.attribute(null, "proj_mode", projInfo.mode.name());
        p_serializer.attribute(null, "proj_seq", String.valueOf(projInfo.seq));
        p_serializer.attribute(null, "yk_vid", projInfo.title);

        p_serializer.endTag(null, YUNOS);
    }

    private static final String DIDL_LITE_TAG = "DIDL-Lite";
    private static final String ITEM_TAG = "item";
    private static final String STORAGE_MEDIUM_TAG = "upnp:storageMedium";
    private static final String WRITE_STATUS_TAG = "upnp:writeStatus";
    private static final String CLASS_TAG = "upnp:class";
    private static final String TITLE_TAG = "dc:title";
    private static final String CREATOR_TAG = "dc:creator";
    private static final String RES_TAG = "res";

    private static final String CLIENT_VERSION_TAG = "clientVersion";
    private static final String CLIENT_OS_TAG = "clientOs";
    private static final String YUNOS = "yunos";

    private DlnaPublic.DlnaProjRequest projInfo;

    MetaDataBuilder() {
        this.projInfo = DlnaApi.getBiz().getProj().getRequest();
    }
}
