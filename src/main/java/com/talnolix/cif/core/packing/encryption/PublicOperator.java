/*
 * Reads a whole file as bytes or text, and pulls the Base64 body out of PEM private-key text and
 * decodes it. A missing path or a directory raises EncryptException, and I/O failures pass through
 * as IOException.
 */
package com.talnolix.cif.core.packing.encryption;

import com.talnolix.cif.core.exception.EncryptException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;

import org.apache.commons.codec.binary.Base64;

public class PublicOperator {
	/**
	 * 读取二进制文件内容
	 */
	public static byte[] readBinaryFile(String fileName) throws EncryptException, IOException {
		File file = new File(fileName);
		if (file.exists() && file.isFile()) {
			FileInputStream fis;
			// The byte array is sized from the file length, cast to int.
			int length = (int)file.length();
			byte[] content = new byte[length];
			fis = new FileInputStream(file);
			fis.read(content);
			fis.close();
			return content;
		} else throw new EncryptException("文件不存在！");
	}
	
	/**
	 * 读取文本文件内容
	 */
	public static String readTextFile(String fileName) throws EncryptException, IOException {
		File file = new File(fileName);
		if (file.exists() && file.isFile()) {
			char buffer[] = new char[(int)file.length()];
			FileReader fr = new FileReader(fileName);
			int num = fr.read(buffer);
			fr.close();
			
			// Uses the count actually read, because decoding can yield fewer chars than the file's
			// byte length.
			String rst = new String(buffer, 0, num);
			return rst;
		} else throw new EncryptException("文件不存在！");
	}

	
	/**
	 * 从pem文本文件内容解析出私钥二进制
	 */
	public static byte[] parsePrivateKeyEncodeFromText(String privateKeyText) throws EncryptException, IOException {
		if (privateKeyText == null) { throw new EncryptException("参数空错误！"); }
		
		String rst = null;
		
		// Only the "BEGIN PRIVATE KEY" header matches. A "BEGIN RSA PRIVATE KEY" header lacks this
		// exact marker and is rejected as a format error.
		int markerBegin = privateKeyText.indexOf("-BEGIN PRIVATE KEY-");
		if(markerBegin < 0) throw new EncryptException("格式错误！");
		int bodyBegin = privateKeyText.indexOf('\n', markerBegin);
		if(bodyBegin < 0) throw new EncryptException("格式错误！");
		// The body ends at the first '-' after its first line break, which is the start of the END
		// marker line.
		int bodyEnd = privateKeyText.indexOf("-", bodyBegin);
		if(bodyEnd < 0) throw new EncryptException("格式错误！");
		
		rst = privateKeyText.substring(bodyBegin, bodyEnd);
		// The substring still holds line breaks, and commons-codec decodeBase64 skips characters
		// outside the Base64 alphabet.
		byte[] privateKeyEncode = Base64.decodeBase64(rst);
		
		return privateKeyEncode;
	}
}
