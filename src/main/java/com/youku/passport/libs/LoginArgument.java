package com.youku.passport.libs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a login invitation shows: the invited account (portrait, display name, masked mobile), how
 * it logs in (loginType, with authCode for "authcode_login") and the style of the dialog.
 */
public class LoginArgument implements Parcelable {

    public String portrait;

    public String displayName;

    public String maskMobile;

    public String loginType;

    public String authCode;

    public LoginStyle style;

    /**
     * Texts, colours and images of the login invitation dialog; the "change" texts are shown when
     * someone is logged in already.
     */
    public static class LoginStyle {

        public String titleText;

        public String titleContent;

        public String subTitleText;

        public String subTitleContent;

        public String buttonText;

        public String changeTitleText;

        public String changeTitleContent;

        public String changeSubTitleText;

        public String changeSubTitleContent;

        public String changeButtonText;

        public String backgroundImageUrl;

        public String closeIconImageUrl;

        public int titleIntColor;

        public int subTitleIntColor;

        public int changeSubTitleIntColor;

        public int buttonTextIntColor;

        public int buttonBgIntColor;

        public int inputBgIntColor;

        public int inputBorderIntColor;

        public int inputTextIntColor;

        public int retryDefaultIntColor;

        public int retryHighlightIntColor;

        public int voiceCodeDefaultIntColor;

        public int voiceCodeHighlightIntColor;

        public LoginStyle() {
        }

        public LoginStyle(LoginStyle other) {
            titleText = other.titleText;
            titleContent = other.titleContent;
            subTitleText = other.subTitleText;
            subTitleContent = other.subTitleContent;
            buttonText = other.buttonText;
            changeTitleText = other.changeTitleText;
            changeTitleContent = other.changeTitleContent;
            changeSubTitleText = other.changeSubTitleText;
            changeSubTitleContent = other.changeSubTitleContent;
            changeButtonText = other.changeButtonText;
            backgroundImageUrl = other.backgroundImageUrl;
            closeIconImageUrl = other.closeIconImageUrl;
            titleIntColor = other.titleIntColor;
            subTitleIntColor = other.subTitleIntColor;
            changeSubTitleIntColor = other.changeSubTitleIntColor;
            buttonTextIntColor = other.buttonTextIntColor;
            buttonBgIntColor = other.buttonBgIntColor;
            inputBgIntColor = other.inputBgIntColor;
            inputBorderIntColor = other.inputBorderIntColor;
            inputTextIntColor = other.inputTextIntColor;
            retryDefaultIntColor = other.retryDefaultIntColor;
            retryHighlightIntColor = other.retryHighlightIntColor;
            voiceCodeDefaultIntColor = other.voiceCodeDefaultIntColor;
            voiceCodeHighlightIntColor = other.voiceCodeHighlightIntColor;
        }

        LoginStyle(Parcel in) {
            titleText = in.readString();
            titleContent = in.readString();
            subTitleText = in.readString();
            subTitleContent = in.readString();
            buttonText = in.readString();
            changeTitleText = in.readString();
            changeTitleContent = in.readString();
            changeSubTitleText = in.readString();
            changeSubTitleContent = in.readString();
            changeButtonText = in.readString();
            backgroundImageUrl = in.readString();
            closeIconImageUrl = in.readString();
            titleIntColor = in.readInt();
            subTitleIntColor = in.readInt();
            changeSubTitleIntColor = in.readInt();
            buttonTextIntColor = in.readInt();
            buttonBgIntColor = in.readInt();
            inputBgIntColor = in.readInt();
            inputBorderIntColor = in.readInt();
            inputTextIntColor = in.readInt();
            retryDefaultIntColor = in.readInt();
            retryHighlightIntColor = in.readInt();
            voiceCodeDefaultIntColor = in.readInt();
            voiceCodeHighlightIntColor = in.readInt();
        }

        void writeToParcel(Parcel dest) {
            dest.writeString(titleText);
            dest.writeString(titleContent);
            dest.writeString(subTitleText);
            dest.writeString(subTitleContent);
            dest.writeString(buttonText);
            dest.writeString(changeTitleText);
            dest.writeString(changeTitleContent);
            dest.writeString(changeSubTitleText);
            dest.writeString(changeSubTitleContent);
            dest.writeString(changeButtonText);
            dest.writeString(backgroundImageUrl);
            dest.writeString(closeIconImageUrl);
            dest.writeInt(titleIntColor);
            dest.writeInt(subTitleIntColor);
            dest.writeInt(changeSubTitleIntColor);
            dest.writeInt(buttonTextIntColor);
            dest.writeInt(buttonBgIntColor);
            dest.writeInt(inputBgIntColor);
            dest.writeInt(inputBorderIntColor);
            dest.writeInt(inputTextIntColor);
            dest.writeInt(retryDefaultIntColor);
            dest.writeInt(retryHighlightIntColor);
            dest.writeInt(voiceCodeDefaultIntColor);
            dest.writeInt(voiceCodeHighlightIntColor);
        }
    }

    public LoginArgument() {
    }

    protected LoginArgument(Parcel in) {
        portrait = in.readString();
        displayName = in.readString();
        maskMobile = in.readString();
        loginType = in.readString();
        authCode = in.readString();
        if (in.readInt() != 0) {
            style = new LoginStyle(in);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(portrait);
        dest.writeString(displayName);
        dest.writeString(maskMobile);
        dest.writeString(loginType);
        dest.writeString(authCode);
        dest.writeInt(style != null ? 1 : 0);
        if (style != null) {
            style.writeToParcel(dest);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LoginArgument> CREATOR = new Creator<LoginArgument>() {
        @Override
        public LoginArgument createFromParcel(Parcel in) {
            return new LoginArgument(in);
        }

        @Override
        public LoginArgument[] newArray(int size) {
            return new LoginArgument[size];
        }
    };
}
