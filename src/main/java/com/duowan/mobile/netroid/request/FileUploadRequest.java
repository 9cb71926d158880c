package com.duowan.mobile.netroid.request;

import com.duowan.mobile.netroid.DefaultRetryPolicy;
import com.duowan.mobile.netroid.Listener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Sends the body produced by getBody(); only the three-argument constructor sets a file, so the
 * other constructors send no body.
 */
public class FileUploadRequest extends StringRequest{

	private File mFile;
	
	public FileUploadRequest(int method, String url, Listener<String> listener) {
		super(method, url, listener);
		
	}
	
	public FileUploadRequest(String url , Listener<String> listener){
		super(url , listener);
	}
	public FileUploadRequest(String url, File file, Listener<String> listener) {
		super(Method.POST, url, listener);
		mFile = file;
		// 500 ms initial timeout, zero retries and a backoff multiplier of 1, so a failed upload
		// is not sent again.
		setRetryPolicy(new DefaultRetryPolicy(500, 0, 1));
	}

	/**
	 * Reads the whole file into memory. Returns null when there is no file, the path is not a
	 * regular file, or reading fails.
	 */
	public byte[] getBody() {
		if(mFile != null && mFile.isFile()){
			try {
				FileInputStream fis = new FileInputStream(mFile);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buf = new byte[512];
				int len;
				while((len = fis.read(buf)) != -1){
					baos.write(buf, 0, len);
				}
				baos.close();
				fis.close();
				return baos.toByteArray();
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
}
