/*
 * Static helpers for agent setup and persistence: loading a certificate and an RSA private key
 * from files, checking that the two form a key pair, converting objects to and from XStream XML,
 * and reading or writing whole text files. getObjectFromFile and putObjectToFile chain the
 * text-file and XML methods, so a saved object is read back through the same XStream set-up. The
 * file and XML methods signal failure by returning null or false instead of throwing.
 */
package com.talnolix.cif.operation;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;
import com.talnolix.cif.core.packing.encryption.AsymmetricCryptography;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.security.InvalidParameterException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;

import org.apache.commons.codec.binary.Base64;

public class AgentHelper {

	public static Certificate readCertificateFromFile(String certFileName) throws Exception {
		// When the classpath root URL contains "classes/", the name is joined to that root: for
		// "file:/app/target/classes/" and "agent.cer", substring(6) drops "file:/" and the leading
		// "/" is put back, giving "/app/target/classes/agent.cer". In any other case the name is
		// passed on unchanged.
		String classPath = AgentHelper.class.getResource("/").toString();
		// 从 classes 目录运行时，拼接为类路径下的绝对路径
		if (classPath.indexOf("classes/") != -1)
			certFileName = "/" + classPath.substring(6, classPath.length()) + certFileName;
		return AsymmetricCryptography.toCertificate(certFileName);
	}

	public static PrivateKey readPrivateKeyFromFile(String fileName) throws Exception {
		// The file name is resolved the same way as in readCertificateFromFile, and the key is
		// then loaded as RSA.
		String classPath = AgentHelper.class.getResource("/").toString();
		// 从 classes 目录运行时，拼接为类路径下的绝对路径
		if (classPath.indexOf("classes/") != -1)
			fileName = "/" + classPath.substring(6, classPath.length()) + fileName;
		return AsymmetricCryptography.toPrivateKey(fileName, AsymmetricCryptography.AsymCrypt_RSA);
	}

	public static boolean isCertAndPrivatekeyMatch(Certificate certificate, PrivateKey privateKey) {
		if (certificate == null || privateKey == null)
			return false;
		boolean match = false;
		try {
			// A fixed ten-byte sample is encrypted with the certificate's public key and decrypted
			// with the private key; the pair matches only if the same ten bytes come back. A
			// mismatch is thrown below so it lands in the same catch as a crypto failure, and
			// every exception gives false.
			byte[] source = { 0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09 };
			byte[] en = AsymmetricCryptography.encrypt(certificate.getPublicKey(), source);
			byte[] de = AsymmetricCryptography.decrypt(privateKey, en);
			if (de == null || de.length != source.length)
				throw new InvalidParameterException("证书与私钥不是一对");
			for (int i = 0; i < source.length; i++) {
				if (source[i] != de[i])
					throw new InvalidParameterException("证书与私钥不是一对");
			}
			match = true;
		} catch (Exception ex) {
			match = false;
		}
		return match;
	}

	/**
	 * A null object gives null; any other object becomes XML through the converter and type rules
	 * set in createXStream.
	 */
	public static String getXMLserializeFromObject(Object obj) {
		String strXML = null;
		if (obj != null) {
			XStream xs = createXStream();
			strXML = xs.toXML(obj);
		}
		return strXML;
	}

	/**
	 * Null text gives null; XML naming a type outside the rules in createXStream is refused by
	 * XStream and fromXML throws.
	 */
	public static Object getObjectFromXMLserialize(String strXML) {
		Object objResult = null;
		if (strXML != null) {
			XStream xs = createXStream();
			objResult = xs.fromXML(strXML);
		}
		return objResult;
	}

	/**
	 * 证书以DER编码的Base64文本读写：JDK 17 不允许反射访问证书的内部字段。
	 */
	private static XStream createXStream() {
		XStream xs = new XStream();
		// Only types under com.talnolix.cif and Certificate subtypes may be read back; XML with
		// any other type is refused on deserialization.
		xs.allowTypesByWildcard(new String[] { "com.talnolix.cif.**" });
		xs.allowTypeHierarchy(Certificate.class);
		xs.registerConverter(new AbstractSingleValueConverter() {
			@Override
			public boolean canConvert(@SuppressWarnings("rawtypes") Class type) {
				return type != null && Certificate.class.isAssignableFrom(type);
			}

			@Override
			public String toString(Object obj) {
				try {
					return Base64.encodeBase64String(((Certificate) obj).getEncoded());
				} catch (CertificateEncodingException e) {
					throw new ConversionException(e);
				}
			}

			@Override
			public Object fromString(String str) {
				return AsymmetricCryptography.toCertificate(Base64.decodeBase64(str));
			}
		});
		return xs;
	}

	public static String readFromTextFile(String filePath) {
		String strFileContent = null;
		if (filePath != null) {
			// FileReader decodes with the platform default charset. A null path or any read error
			// leaves the result null.
			try (FileReader fileReader = new FileReader(filePath)) {
				StringBuilder sb = new StringBuilder();
				for (int c = fileReader.read(); c != -1; c = fileReader.read()) {
					sb.append((char) c);
				}
				strFileContent = sb.toString();
			} catch (Exception ex) {

			}
		}
		return strFileContent;
	}

	public static boolean writeToTextFile(String content, String filePath) {
		boolean result = false;
		if (filePath != null) {
			// FileWriter replaces any existing file, so null content still leaves an empty file
			// and returns true.
			try (FileWriter fileWrite = new FileWriter(filePath)) {
				if (content != null)
					fileWrite.write(content);
				fileWrite.flush();
				result = true;
			} catch (Exception ex) {

			}
		}
		return result;
	}

	public static Object getObjectFromFile(String filePath) {
		String fileContent = AgentHelper.readFromTextFile(filePath);
		return AgentHelper.getObjectFromXMLserialize(fileContent);
	}

	public static boolean putObjectToFile(Object obj, String filePath) {
		String strXML = AgentHelper.getXMLserializeFromObject(obj);
		return AgentHelper.writeToTextFile(strXML, filePath);
	}

	public static boolean isDirectoryExists(String path) {
		boolean result = false;
		if (path != null) {
			File pathFile = new File(path);
			// False for a null path, a missing path, or a path that names a regular file.
			result = pathFile.isDirectory();
		}
		return result;
	}
}
