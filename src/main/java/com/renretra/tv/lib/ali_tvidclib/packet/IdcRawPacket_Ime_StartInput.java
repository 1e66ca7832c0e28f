/*
 * Carries editor settings for starting text input: input type, IME options, action ID, action
 * label, hint and current text. retrieveAttributes fills it from an Android EditorInfo, and the
 * packet hooks send it as three ints followed by three BufferCodec strings. On the receiving side,
 * assignAttributesToEditText applies it to an EditText. The same fields also travel through
 * Parcelable in the same order.
 */
package com.renretra.tv.lib.ali_tvidclib.packet;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.BufferCodec;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;

import java.nio.ByteBuffer;

/**
 * Start an input
 *
 */
public class IdcRawPacket_Ime_StartInput extends IdcBasePacket implements Parcelable {
    private int mInputType;

    private int mOptions;

    private int mActionId;

    private String mActionLabel;

    private String mHintText;

    private String mExistedText;

    // ----------------------------------------------------------------------

    public IdcRawPacket_Ime_StartInput() {
        super(10600);
    }

    @Override
    public void param_preEncode() {
        /** nop */
    }

    @Override
    public int param_length() {
        // Starts at 12 for the three 4-byte ints; the strings add whatever BufferCodec.stringSize
        // reports for each.
        int len = 12;

        len += BufferCodec.stringSize(mActionLabel);
        len += BufferCodec.stringSize(mHintText);
        len += BufferCodec.stringSize(mExistedText);

        return len;
    }

    @Override
    public void param_encode(ByteBuffer data) {
        data.putInt(mInputType);
        data.putInt(mOptions);
        data.putInt(mActionId);

        BufferCodec.putString(mActionLabel, data);
        BufferCodec.putString(mHintText, data);
        BufferCodec.putString(mExistedText, data);
    }

    @Override
    public boolean param_decode(ByteBuffer data) {
        // Fields are read in exactly the order param_encode writes them, and the result is always
        // true.
        mInputType = data.getInt();
        mOptions = data.getInt();
        mActionId = data.getInt();

        mActionLabel = BufferCodec.getString(data);
        mHintText = BufferCodec.getString(data);
        mExistedText = BufferCodec.getString(data);

        return true;
    }

    @Override
    public String param_toString() {
        StringBuilder sb = new StringBuilder();
        // The existing text is left out of the log string.
        sb.append("inputType=0x" + Integer.toHexString(mInputType));
        sb.append(", options=0x" + Integer.toHexString(mOptions));
        sb.append(", action id: " + mActionId);
        sb.append(", action lable: " + mActionLabel);
        sb.append(", hint: " + mHintText);

        return sb.toString();
    }

    public void retrieveAttributes(EditorInfo info, String text) {
        mInputType = info.inputType;
        mOptions = info.imeOptions;
        mActionId = info.actionId;

        // Label and hint are copied only when non-empty; otherwise the previous values stay, which
        // is null for a new packet.
        if (StringUtils2.isNotEmpty(info.actionLabel)) {
            mActionLabel = info.actionLabel.toString();
        }

        if (StringUtils2.isNotEmpty(info.hintText)) {
            mHintText = info.hintText.toString();
        }

        mExistedText = text;
    }

    public void assignAttributesToEditText(EditText et) {
        et.setInputType(mInputType);
        et.setImeOptions(mOptions);
        et.setHint(mHintText);

        // mActionId reaches the EditText only together with a non-empty label.
        if (StringUtils2.isNotEmpty(mActionLabel)) {
            et.setImeActionLabel(mActionLabel, mActionId);
        }

        et.setText(mExistedText);
        if (StringUtils2.isNotEmpty(mExistedText)) {
            // Places the cursor after the existing text, for example at 5 for a five-character
            // string.
            et.setSelection(mExistedText.length());
        }
    }

    public static final Parcelable.Creator<IdcRawPacket_Ime_StartInput> CREATOR = new
            Parcelable.Creator<IdcRawPacket_Ime_StartInput>() {
        @Override
        public IdcRawPacket_Ime_StartInput createFromParcel(Parcel source) {
            return new IdcRawPacket_Ime_StartInput(source);
        }

        @Override
        public IdcRawPacket_Ime_StartInput[] newArray(int size) {
            return new IdcRawPacket_Ime_StartInput[size];
        }
    };

    /**
     * Builds an instance straight from a parcel for CREATOR; the fields are filled by
     * readFromParcel.
     */
    private IdcRawPacket_Ime_StartInput(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        // No file descriptors or other special objects are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mInputType);
        dest.writeInt(mOptions);
        dest.writeInt(mActionId);

        dest.writeString(mActionLabel);
        dest.writeString(mHintText);
        dest.writeString(mExistedText);
    }

    /**
     * Must read in the same order that writeToParcel writes: three ints, then three strings.
     */
    private void readFromParcel(Parcel in) {
        mInputType = in.readInt();
        mOptions = in.readInt();
        mActionId = in.readInt();

        mActionLabel = in.readString();
        mHintText = in.readString();
        mExistedText = in.readString();
    }
}
