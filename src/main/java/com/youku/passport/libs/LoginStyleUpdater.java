/*
 * Produces a changed login style without writing to the style it was given. Each setter returns
 * the updater so calls chain, and build() may come at any point. Text fields are Strings and
 * colour fields are ints, stored exactly as passed.
 */
package com.youku.passport.libs;

/**
 * Builds a login style from another: each setter changes one field of a copy, build() hands the
 * copy out. A null style starts from an empty one.
 */
public class LoginStyleUpdater {

    /**
     * This is the updater's only state. build() returns this same instance, so setters called
     * after build() still change the style the caller already holds, and two build() calls return
     * one object.
     */
    private final LoginArgument.LoginStyle style;

    public LoginStyleUpdater(LoginArgument.LoginStyle style) {
        // The updater owns a new LoginStyle in both cases: the copy constructor or the no-argument
        // one. So no setter ever writes to the object passed in.
        this.style = style != null ? new LoginArgument.LoginStyle(style) : new LoginArgument.LoginStyle();
    }

    /**
     * The String setters store the value unchecked, null included, so passing null clears that
     * field in the copy.
     */
    public LoginStyleUpdater setTitleText(String value) {
        style.titleText = value;
        return this;
    }

    public LoginStyleUpdater setTitleContent(String value) {
        style.titleContent = value;
        return this;
    }

    public LoginStyleUpdater setSubTitleText(String value) {
        style.subTitleText = value;
        return this;
    }

    public LoginStyleUpdater setSubTitleContent(String value) {
        style.subTitleContent = value;
        return this;
    }

    /**
     * The short setter name btn writes the field buttonText; setChangeBtnText writes
     * changeButtonText in the same way.
     */
    public LoginStyleUpdater setBtnText(String value) {
        style.buttonText = value;
        return this;
    }

    public LoginStyleUpdater setChangeTitleText(String value) {
        style.changeTitleText = value;
        return this;
    }

    public LoginStyleUpdater setChangeTitleContent(String value) {
        style.changeTitleContent = value;
        return this;
    }

    public LoginStyleUpdater setChangeSubTitleText(String value) {
        style.changeSubTitleText = value;
        return this;
    }

    public LoginStyleUpdater setChangeSubTitleContent(String value) {
        style.changeSubTitleContent = value;
        return this;
    }

    public LoginStyleUpdater setChangeBtnText(String value) {
        style.changeButtonText = value;
        return this;
    }

    /**
     * The colour setters write the *IntColor fields with the int as given, with no range or alpha
     * check. For example, 0 is stored as 0.
     */
    public LoginStyleUpdater setTitleColor(int value) {
        style.titleIntColor = value;
        return this;
    }

    public LoginStyleUpdater setSubTitleColor(int value) {
        style.subTitleIntColor = value;
        return this;
    }

    public LoginStyleUpdater setChangeSubTitleColor(int value) {
        style.changeSubTitleIntColor = value;
        return this;
    }

    public LoginStyleUpdater setBtnTextColor(int value) {
        style.buttonTextIntColor = value;
        return this;
    }

    public LoginStyleUpdater setBtnBgColor(int value) {
        style.buttonBgIntColor = value;
        return this;
    }

    public LoginStyleUpdater setInputBgColor(int value) {
        style.inputBgIntColor = value;
        return this;
    }

    public LoginStyleUpdater setInputBorderColor(int value) {
        style.inputBorderIntColor = value;
        return this;
    }

    public LoginStyleUpdater setInputTextColor(int value) {
        style.inputTextIntColor = value;
        return this;
    }

    public LoginStyleUpdater setRetryDefaultColor(int value) {
        style.retryDefaultIntColor = value;
        return this;
    }

    public LoginStyleUpdater setRetryHighlightColor(int value) {
        style.retryHighlightIntColor = value;
        return this;
    }

    public LoginStyleUpdater setVoiceCodeDefaultColor(int value) {
        style.voiceCodeDefaultIntColor = value;
        return this;
    }

    public LoginStyleUpdater setVoiceCodeHighlightColor(int value) {
        style.voiceCodeHighlightIntColor = value;
        return this;
    }

    /**
     * No copy is made here: the returned object is the updater's own field.
     */
    public LoginArgument.LoginStyle build() {
        return style;
    }
}
