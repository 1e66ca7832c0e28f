/*
 * String helpers for emptiness checks, IP and MAC format checks, hex formatting of byte arrays,
 * and reading a whole asset or file into a String. Both readers open a stream, pass it to
 * readStream, and close it in finally. On IOException they log the error and return an empty
 * string.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Contract;

public class StringUtils2 {

	public static final String LINE_SEPARATOR =
			System.getProperty("line.separator", "\n"); // "\n" is default value

	private static final Pattern
			IP_PATTERN = Pattern.compile("^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$");
	private static final Pattern

			MAC_PATTERN = Pattern.compile("^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})$");

	@Contract("null -> false")
	public static boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}

	@Contract("null -> false")
	public static boolean isNotEmpty(CharSequence str) {
		return str != null && str.length() > 0;
	}

	@Contract("null -> false")
	public static boolean isIpAddress(String str) {
		return isNotEmpty(str) && IP_PATTERN.matcher(str).matches();
	}

	public static boolean isMacAddress(String str) {
		return isNotEmpty(str) && MAC_PATTERN.matcher(str).matches();
	}

	public static String toColonHex(byte[] dataArr) {
		Preconditions.checkNotEmptyFlag(dataArr != null);
		String output = "";
		if(dataArr.length >= 0) {
			for (int i=0; i<dataArr.length; i++) {
				// %02x formats a negative byte as its unsigned value, so {0x0a, (byte)0xff} gives
				// "0a:ff". An empty array gives "".
				output += (i > 0? ":" : "") + String.format("%02x", dataArr[i]);
			}
		}
		return output;
	}

	public static String toHex(byte[] dataArr) {
		Preconditions.checkNotEmptyFlag(dataArr != null);
		String output = "";
		for (byte anArr : dataArr) {
			// Same output as toColonHex without the separators, using Locale.US so the digits stay
			// ASCII in every locale.
			output += String.format(Locale.US, "%02x", anArr);
		}
		return output;
	}

	public static String readAsset(Context context, String assetName) {
		Preconditions.checkNotEmptyFlag(context != null);
		Preconditions.checkNotEmptyFlag(isNotEmpty(assetName));

		String output = "";

		InputStream inputStream = null;
		try {
			inputStream = context.getResources().getAssets().open(assetName);
			output = readStream(inputStream);
		} catch (IOException e) {
			LogEx.error("", "IOException: " + e.toString());
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e2) {
					LogEx.error("", "IOException while close input stream: " + e2.toString());
				}
			}
		}
		return  output;
	}

	public static String readFile(Context context, String filePath) {
		Preconditions.checkNotEmptyFlag(context != null);
		Preconditions.checkNotEmptyFlag(isNotEmpty(filePath));
		String output = "";
		FileInputStream inputStream = null;
		try {
			// The context is checked but not used, and filePath is opened as a plain filesystem
			// path.
			inputStream = new FileInputStream(new File(filePath));
			output = readStream(inputStream);
		}catch(IOException e) {
			LogEx.error("", "IOException: " + e.toString());
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e2) {
					LogEx.error("", "IOException while close input stream: " + e2.toString());
				}
			}
		}
		return output;
	}

	private static String readStream(InputStream is) throws IOException {
		Preconditions.checkNotEmptyFlag(is != null);
		// The buffer is sized by available(), and the loop reads until that many bytes have
		// arrived. Bytes are decoded with the platform default charset.
		int total = is.available();
		ByteBuffer buffer = ByteBuffer.allocate(total);
		int start = 0, read;

		while(total > 0){
			read = is.read(buffer.array(), start, total);
			start += read; total -= read;
		}
		return new String(buffer.array());
	}
}
