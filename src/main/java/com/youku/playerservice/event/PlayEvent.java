package com.youku.playerservice.event;

import com.youku.playerservice.data.PlayerVideoInfo;
import com.youku.upsplayer.error.UpsError;

/**
 * A failed play request: the error type and code, the server's note and message, the UPS status,
 * and the video info it concerns.
 */
public class PlayEvent {

    private PlayerVideoInfo videoInfo;
    private int errorType;
    private int errorCode;
    private String errorMessage;
    private String note;
    private UpsError upsError;

    public PlayEvent(PlayerVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public PlayerVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** The error code, as the statistics read it. */
    public int getCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public UpsError getUpsError() {
        return upsError;
    }

    public void setUpsError(UpsError upsError) {
        this.upsError = upsError;
    }
}
