/*
 * Turns an image file into a two-field body. The constructor reads the whole file into memory,
 * Base64-encodes it and stores it with the file type. fillListWithRequestEditParams hands both
 * params on, and toString reports only the size of the data.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UploadedImage;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/** Upload: POST /uploaded_image/ with the image file's content as {"file_type": n, "data": "<base64>"}; the answer (201) is the UploadedImage. */
public class UploadedImagePostRequestParamSet extends AbstractPostRequestParamSet<UploadedImage> {
	
	private final HTTPRequestEditIntegerParam file_type = new HTTPRequestEditIntegerParam("file_type");
	private final HTTPRequestEditStringParam data = new HTTPRequestEditStringParam("data");
	
	/** Reads the file at once. */
	public UploadedImagePostRequestParamSet(int file_type, @NonNull File imageFile) throws IOException {
		this.file_type.setValue(file_type);
		// NO_WRAP keeps the encoded text on one line, where the default flags would add line
		// breaks. Base64 turns each 3 bytes into 4 chars, so a 3 MB file becomes about 4 MB of
		// text held in this object.
		this.data.setValue(Base64.encodeToString(readBytes(imageFile), Base64.NO_WRAP));
	}
	
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> bodyParamsList) {
		bodyParamsList.add(file_type);
		bodyParamsList.add(data);
	}
	
	@NonNull
	private static byte[] readBytes(@NonNull File file) throws IOException {
		// The bytes are collected in a growing in-memory buffer, so memory use is about the file
		// size before encoding.
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		// Try-with-resources closes the stream on both normal exit and exception. An IOException,
		// for example when the file does not exist, goes up to the constructor's caller, and no
		// instance is created.
		try (InputStream in = new FileInputStream(file)) {
			byte[] buffer = new byte[8192];
			int count;
			// read returns -1 at end of file. A single read may fill less than 8192 bytes, so only
			// count bytes are copied each time.
			while ((count = in.read(buffer)) != -1) {
				result.write(buffer, 0, count);
			}
		}
		return result.toByteArray();
	}
	
	/** Without the image data, which would fill the logs. */
	@Override
	public String toString() {
		// data is set in the constructor, so its length is available here. The Base64 length is 4
		// × ceil(n / 3): a 10-byte file shows 16 chars.
		return "| POST request\n| image upload, file_type " + file_type.getValue() + ", " + data.getValue().length() + " base64 chars";
	}
}
