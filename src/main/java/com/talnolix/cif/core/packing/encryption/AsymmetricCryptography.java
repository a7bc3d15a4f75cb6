/*
 * Static RSA helpers built on the JCA. They parse X.509 certificates and RSA keys from bytes,
 * files or streams, check a certificate's issuer signature and validity window, encrypt and
 * decrypt with RSA/ECB/PKCS1Padding, and sign or verify data. The loaders feed the other methods:
 * toCertificate then toPublicKey gives the key for encrypt and signVerify, and toPrivateKey gives
 * the key for decrypt and signature. Methods that take a key or an algorithm name reject anything
 * other than RSA, and every catch block wraps its exception in EncryptException with the cause
 * kept. No state is shared, and the private constructor stops instantiation.
 */
package com.talnolix.cif.core.packing.encryption;

import com.talnolix.cif.core.exception.EncryptException;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;


/**
 * 非对称型密码系统辅助类
 */
public class AsymmetricCryptography {

	// 证书类型
	public static final String CERT_TYPE_01 = "X.509";

	/**
	 * 非对称密码系统算法种类
	 */
	public static final String AsymCrypt_RSA = "RSA";
	
	/**
	 * 签名算法：SHA1withRSA
	 */
	public static final String SigAlg_SHA1withRSA = "SHA1withRSA";
	
	/**
	 * 签名算法：MD5withRSA
	 */
	public static final String SigAlg_MD5withRSA = "MD5withRSA";
	
	
	private AsymmetricCryptography() {
		// 阻止创建实例。
	}

	/**
	 * 通过证书编码来生成数字证书
	 * 
	 * @param certEncode
	 *            证书编码
	 * @return X.509证书对象
	 * @throws EncryptException
	 *             CertificateException
	 */
	public static Certificate toCertificate(byte[] certEncode)
			throws EncryptException {
		// A null array is rejected with EncryptException before it can reach ByteArrayInputStream.
		if (certEncode == null)
			throw new EncryptException("参数空错误！");
		InputStream inS = new ByteArrayInputStream(certEncode);
		try {
			CertificateFactory cf = CertificateFactory
					.getInstance(CERT_TYPE_01);
			Certificate cert = cf.generateCertificate(inS);
			return cert;
		} catch (CertificateException e) {
			throw new EncryptException("生成证书出错！", e);
		}
	}

	/**
	 * 从文件位置提取证书文件生成数字证书
	 * 
	 * @param fileName
	 *            X.509证书位置
	 * @return X.509证书对象
	 * @throws EncryptException
	 */
	public static Certificate toCertificate(String fileName)
			throws EncryptException {
		try {
			// A missing path and a malformed certificate are reported with different messages.
			InputStream inS = new FileInputStream(fileName);
			CertificateFactory cf = CertificateFactory
					.getInstance(CERT_TYPE_01);
			Certificate cert = cf.generateCertificate(inS);
			return cert;
		} catch (FileNotFoundException e) {
			throw new EncryptException("生成证书出错（找不到文件）！", e);
		} catch (CertificateException e) {
			throw new EncryptException("生成证书出错！", e);
		}
	}
	
	/**
	 * 从文件输入流获取证书
	 * @param is 证书文件的输入流
	 * @return 证书对象
	 * @throws EncryptException 当证书转换发生错误时抛出该异常
	 */
	public static Certificate toCertificate(InputStream is)
		throws EncryptException{
		// The caller's stream is read as it is, with no null check, and this method never closes
		// it.
		try {
			CertificateFactory cf = CertificateFactory
					.getInstance(CERT_TYPE_01);
			Certificate cert = cf.generateCertificate(is);
			return cert;
		} catch (CertificateException e) {
			throw new EncryptException("生成证书出错！", e);
		}
	}

	/**
	 * 通过证书提取公钥
	 * 
	 * @param cert
	 *            数字证书对象
	 * @return 公钥
	 * @throws EncryptException
	 */
	public static PublicKey toPublicKey(Certificate cert)
			throws EncryptException {
		if (cert == null)
			throw new EncryptException("参数空错误！");
		// The key's algorithm is whatever the certificate carries, and no RSA check is made here.
		PublicKey pk = cert.getPublicKey();
		return pk;
	}

	/**
	 * 通过公钥字节码来生成公钥
	 * 
	 * @param encode
	 *            公 钥字节码
	 * @param algorithm
	 *            加密算法
	 * @return 公钥对象
	 */
	public static PublicKey toPublicKey(byte[] encode, String algorithm)
			throws EncryptException {
		if (encode == null || algorithm == null)
			throw new EncryptException("参数空错误！");
		// Only "RSA" is accepted, and the test is case-sensitive, so "rsa" is rejected.
		if (!AsymCrypt_RSA.equals(algorithm))
			throw new EncryptException("不认识的算法！");
		try {
			// The bytes must be an X.509 SubjectPublicKeyInfo encoding, the form that
			// PublicKey.getEncoded() returns for RSA keys.
			X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(encode);
			KeyFactory keyFactory = KeyFactory.getInstance(AsymCrypt_RSA);
			PublicKey publicKey = keyFactory.generatePublic(pubKeySpec);
			return publicKey;
		} catch (NoSuchAlgorithmException e) {
			throw new EncryptException("生成公钥出错！", e);
		} catch (InvalidKeySpecException e) {
			throw new EncryptException("生成公钥出错！", e);
		}
	}

	/**
	 * 通过公钥字节码来生成公钥
	 * 
	 * @param encode
	 *            公钥字节码
	 * @param algorithm
	 *            加密算法
	 * @return 公钥对象
	 * @throws EncryptException
	 */
	public static PublicKey toPublicKey2(byte[] encode, String algorithm)
			throws EncryptException {
		if (encode == null || algorithm == null)
			throw new EncryptException("参数空错误！");
		if (!AsymCrypt_RSA.equals(algorithm))
			throw new EncryptException("不认识的算法！");
		try {
			// This gives the same checks and result as toPublicKey(byte[], String), with the
			// factory lookup and key generation chained and both failures handled by one catch.
			PublicKey publicKey = KeyFactory.getInstance(AsymCrypt_RSA)
					.generatePublic(new X509EncodedKeySpec(encode));
			return publicKey;
		} catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
			throw new EncryptException("生成公钥出错！", e);
		}
	}

	/**
	 * 通过密钥字节码来生成密钥
	 * 
	 * @param encode
	 *            密钥字节码
	 * @param algorithm
	 *            加密算法
	 * @return 密钥对象
	 */
	public static PrivateKey toPrivateKey(byte[] encode, String algorithm)
			throws EncryptException {
		if (encode == null || algorithm == null)
			throw new EncryptException("参数空错误！");
		if (!AsymCrypt_RSA.equals(algorithm))
			throw new EncryptException("不认识的算法！");
		// The bytes must be a PKCS#8 PrivateKeyInfo encoding; any other layout fails with
		// InvalidKeySpecException.
		PKCS8EncodedKeySpec priKeySpec = new PKCS8EncodedKeySpec(encode);
		try {
			KeyFactory keyFactory = KeyFactory.getInstance(AsymCrypt_RSA);
			PrivateKey privateKey = keyFactory.generatePrivate(priKeySpec);
			return privateKey;
		} catch (NoSuchAlgorithmException e) {
			throw new EncryptException("生成私钥出错！", e);
		} catch (InvalidKeySpecException e) {
			throw new EncryptException("生成私钥出错！", e);
		}
	}

	/**
	 * 从文件位置提取密钥文件生成私钥
	 * 
	 * @param fileName
	 *            密钥文件位置
	 * @param algorithm
	 *            加密算法
	 * @return 密钥对象
	 * @throws EncryptException
	 */
	public static PrivateKey toPrivateKey(String fileName, String algorithm)
			throws EncryptException {
		try {
			// The whole file is read and parsed before the byte[] overload applies its null and
			// RSA checks, so a wrong algorithm name is only reported after the file is read.
			String privateKeyText = PublicOperator.readTextFile(fileName);
			byte[] encode = PublicOperator
					.parsePrivateKeyEncodeFromText(privateKeyText);
			return toPrivateKey(encode, algorithm);
		} catch (IOException e) {
			throw new EncryptException("读取私钥出错！", e);
		}
	}

	/**
	 * 从输入流提取密钥生成私钥
	 * 
	 * @param is
	 *            密钥输入流
	 * @param algorithm
	 *            加密算法
	 * @return 密钥对象
	 * @throws EncryptException
	 */
	public static PrivateKey toPrivateKey(InputStream is, String algorithm)
			throws EncryptException {
		try {
			InputStreamReader reader = new InputStreamReader(is);
			StringBuilder sb = new StringBuilder();
			// Chars are read one at a time in the platform default charset until read() returns
			// -1, so the full key text is built before parsing.
			int c = reader.read();
			while (c >= 0) {
				sb.append((char) c);
				c = reader.read();
			}
			byte[] encode = PublicOperator
					.parsePrivateKeyEncodeFromText(sb.toString());
			return toPrivateKey(encode, algorithm);
		} catch (IOException e) {
			throw new EncryptException("生成私钥出错！", e);
		}
	}

	/**
	 * 证书验证（只验证证书的真实性）
	 * 
	 * @param signedCert
	 *            验证证书
	 * 
	 * @param beSignedCert
	 *            被验证的证书
	 * 
	 * @return 如果验证通过则返回true,否则抛出异常
	 * 
	 * @throws EncryptException
	 */
	public static boolean signValidate(Certificate signedCert,
			Certificate beSignedCert) throws EncryptException {
		if (signedCert == null || beSignedCert == null)
			throw new EncryptException("证书验证时发生参数空错误！");
		try {
			// Both casts assume X.509 certificates; another Certificate type raises a
			// ClassCastException, which is not wrapped.
			X509Certificate signedCertImp = (X509Certificate) signedCert;
			String signedCertSubjectDN = signedCertImp.getSubjectDN().getName();
			X509Certificate beSignedCertImp = (X509Certificate) beSignedCert;
			String beSignedCertIssuerDN = beSignedCertImp.getIssuerDN()
					.getName();
			// The signer's subject DN must equal the checked certificate's issuer DN. For example,
			// a CA with subject "CN=Root" only passes for certificates whose issuer is "CN=Root".
			if (signedCertSubjectDN == null
					|| !signedCertSubjectDN.equals(beSignedCertIssuerDN)) {
				throw new EncryptException("证书签发者名字验证不一致！");
			}
			// verify throws on a bad signature instead of returning a value, so reaching the
			// return means both checks passed; this method never returns false.
			beSignedCert.verify(signedCert.getPublicKey());
			return true;
		} catch (CertificateEncodingException e) {
			throw new EncryptException("证书编码错误！", e);
		} catch (InvalidKeyException e) {
			throw new EncryptException("密钥错误！", e);
		} catch (CertificateException e) {
			throw new EncryptException("证书错误！", e);
		} catch (NoSuchAlgorithmException e) {
			throw new EncryptException("无效的证书算法！", e);
		} catch (NoSuchProviderException e) {
			throw new EncryptException("未找到加密提供者！", e);
		} catch (SignatureException e) {
			throw new EncryptException("验证证书签名出错！", e);
		}
	}

	/**
	 * 证书验证（验证证书合法时间）<br>
	 * 使用当前时间作为参考时间
	 * 
	 * @param cert
	 *            证书
	 * @return 通过验证则返回true，否则返回false
	 * @throws EncryptException
	 */
	public static boolean dateValidate(Certificate cert)
			throws EncryptException {
		return dateValidate(cert, new Date());
	}

	/**
	 * 证书验证（验证证书合法时间）
	 * 
	 * @param cert
	 *            证书
	 * @param timeNow
	 *            指定的时间
	 * @return 通过验证则返回true，否则返回false
	 * @throws EncryptException
	 */
	public static boolean dateValidate(Certificate cert, Date timeNow)
			throws EncryptException {
		if (cert == null || timeNow == null)
			throw new EncryptException("参数空错误！");
		try {
			// The certificate is re-parsed from its encoding through toCertificate, and the result
			// is then read as an X509Certificate.
			X509Certificate certImp = (X509Certificate) toCertificate(cert.getEncoded());
			Date beginDate = certImp.getNotBefore();
			Date endDate = certImp.getNotAfter();
			boolean pass = false;
			// Both bounds are strict, so a time exactly equal to notBefore or notAfter gives
			// false.
			if (timeNow.after(beginDate) && timeNow.before(endDate))
				pass = true;
			return pass;
		} catch (CertificateEncodingException e) {
			throw new EncryptException("证书编码错误！", e);
		}

	}

	/**
	 * 公钥加密
	 * 
	 * @param publicKey
	 *            公钥
	 * @param source
	 *            源数据
	 * @return 密文
	 */
	public static byte[] encrypt(PublicKey publicKey, byte[] source)
			throws EncryptException {
		// A null source returns null before the key is checked, so a null key with null data
		// raises no error.
		if (source == null)
			return null;
		if (publicKey == null)
			throw new EncryptException("密钥空错误！");
		if (!AsymCrypt_RSA.equals(publicKey.getAlgorithm()))
			throw new EncryptException("不支持的算法类型！");
		try {
			// This is one RSA block, so the input may be at most the modulus size minus 11 bytes
			// (245 for a 2048-bit key); larger input ends in IllegalBlockSizeException.
			Cipher encryptCipher = Cipher
					.getInstance("RSA/ECB/PKCS1Padding");
			encryptCipher.init(Cipher.ENCRYPT_MODE, publicKey);
			return encryptCipher.doFinal(source);
		} catch (InvalidKeyException e) {
			throw new EncryptException("密钥错误！", e);
		} catch (NoSuchAlgorithmException e) {
			throw new EncryptException("无效的证书算法！", e);
		} catch (NoSuchPaddingException e) {
			throw new EncryptException("无效填充机制！", e);
		} catch (IllegalBlockSizeException e) {
			throw new EncryptException("无效的块大小！", e);
		} catch (BadPaddingException e) {
			throw new EncryptException("错误的填充数据！", e);
		}
	}

	/**
	 * 公钥加密，解决大数据量问题
	 * 
	 * @param publicKey
	 *            公钥
	 * @param source
	 *            源数据
	 * @return 密文
	 * @throws EncryptException
	 */
	public static byte[] encrypt2(PublicKey publicKey, byte[] source) throws EncryptException {
		if (source == null)
			return null;
		if (publicKey == null)
			throw new EncryptException("密钥空错误！");
		if (!AsymCrypt_RSA.equals(publicKey.getAlgorithm()))
			throw new EncryptException("不支持的算法类型！");
		try {
			// keysize is the modulus length in bits; keysize/8 is both each block's ciphertext
			// size and the stride through buffer.
			int keysize = ((RSAPublicKey) publicKey).getModulus().bitLength();
			// PKCS#1 v1.5 padding takes 11 bytes, so each plaintext chunk holds at most keysize/8
			// - 11 bytes.
			int blocksize = keysize / 8 - 11;			
			// The output is ceil(source.length / blocksize) blocks. A 2048-bit key and 500 bytes
			// give (500+244)/245 = 3 blocks, or 768 bytes; an empty source gives an empty array
			// and no loop pass.
			byte[] buffer=new byte[(source.length+blocksize-1)/blocksize*(keysize/8)];
			Cipher encryptCipher = Cipher
					.getInstance("RSA/ECB/PKCS1Padding");
			int datalength = source.length;
			int bufOffset=0;
			for (int index = 0; index < datalength; index+=blocksize) {
				encryptCipher.init(Cipher.ENCRYPT_MODE, publicKey);
				// The last chunk takes what is left, so 500 bytes split into 245, 245 and 10.
				int realBlockSize=(index+blocksize>datalength)?datalength-index:blocksize;
				// Each chunk's ciphertext fills its own keysize/8 slot in order, which is the
				// layout decrypt2 walks.
				encryptCipher.doFinal(source, index, realBlockSize, buffer,bufOffset);
				bufOffset+=keysize/8;
			}
			return buffer;
			
		} catch (InvalidKeyException e) {
			throw new EncryptException("密钥错误！", e);
		} catch (NoSuchAlgorithmException e) {
			throw new EncryptException("无效的证书算法！", e);
		} catch (NoSuchPaddingException e) {
			throw new EncryptException("无效填充机制！", e);
		} catch (ShortBufferException e){
			throw new EncryptException("缓冲区溢出！", e);
		}catch (IllegalBlockSizeException e) {
			throw new EncryptException("无效的块大小！", e);
		} catch (BadPaddingException e) {
			throw new EncryptException("错误的填充数据！", e);
		}
	}

	/**
	 * 私钥解密
	 * 
	 * @param privateKey
	 *            私钥
	 * @param cipherContent
	 *            密文
	 * @return 源数据
	 */
	public static byte[] decrypt(PrivateKey privateKey, byte[] cipherContent)
			throws EncryptException {
		if (cipherContent == null)
			return null;
		if (privateKey == null)
			throw new EncryptException("密钥空错误！");
		if (!AsymCrypt_RSA.equals(privateKey.getAlgorithm()))
			throw new EncryptException("不支持的算法类型！");
		try {
			// This decrypts one RSA block; multi-block output from encrypt2 has to go through
			// decrypt2.
			Cipher decryptCipher = Cipher
					.getInstance("RSA/ECB/PKCS1Padding");
			decryptCipher.init(Cipher.DECRYPT_MODE, privateKey);
			return decryptCipher.doFinal(cipherContent);
		} catch (InvalidKeyException e) {
			throw new EncryptException("密钥错误！", e);
		} catch (NoSuchAlgorithmException e) {
			throw new EncryptException("无效的证书算法！", e);
		} catch (NoSuchPaddingException e) {
			throw new EncryptException("无效填充机制！", e);
		} catch (IllegalBlockSizeException e) {
			throw new EncryptException("无效的块大小！", e);
		} catch (BadPaddingException e) {
			throw new EncryptException("错误的填充数据！", e);
		}
	}

	/**
	 * 私钥解密 解决大数据量问题
	 * 
	 * @param privateKey
	 *            私钥
	 * @param cipherContent
	 *            密文
	 * @return 源数据
	 * @throws EncryptException
	 */
	public static byte[] decrypt2(PrivateKey privateKey, byte[] cipherContent)
			throws EncryptException {
		if (cipherContent == null)
			return null;
		if (privateKey == null)
			throw new EncryptException("密钥空错误！");
		if (!AsymCrypt_RSA.equals(privateKey.getAlgorithm()))
			throw new EncryptException("不支持的算法类型！");
		try {
			// The ciphertext is read in keysize/8-byte blocks, in the order encrypt2 wrote them.
			int keysize = ((RSAPrivateKey) privateKey).getModulus().bitLength();
			int index = 0,len=0;
			int bufOffset=0;
			// Every PKCS#1 block decrypts to fewer bytes than it takes up, so a buffer as long as
			// the ciphertext is large enough.
			byte buffer[]=new byte[cipherContent.length];
			Cipher decryptCipher = Cipher
					.getInstance("RSA/ECB/PKCS1Padding");
			while(true){
				 decryptCipher.init(Cipher.DECRYPT_MODE, privateKey);
				 // Block number index starts at byte index*keysize/8; len is its plaintext length,
				 // which is appended at bufOffset.
				 len=decryptCipher.doFinal(cipherContent, index
		                    * keysize / 8, keysize / 8, buffer,bufOffset);
				 index++;
				 bufOffset+=len;
				 // With 768 bytes and a 2048-bit key, the loop makes three passes and stops at
				 // index 3, since 3*256 >= 768.
				 if(index*keysize/8>=cipherContent.length)
	                break;
			}
			// Only the bufOffset bytes that were written are copied out, so the 768-byte example
			// comes back as its 500 original bytes.
			byte[] rst=new byte[bufOffset];
			for(int i=0;i<bufOffset;i++){
				rst[i]=buffer[i];
			}
			return rst;
		} catch (InvalidKeyException e) {
			throw new EncryptException("密钥错误！", e);
		} catch (NoSuchAlgorithmException e) {
			throw new EncryptException("无效的证书算法！", e);
		} catch (NoSuchPaddingException e) {
			throw new EncryptException("无效填充机制！", e);
		} catch (ShortBufferException e){
			throw new EncryptException("缓冲区溢出！", e);
		}catch (IllegalBlockSizeException e) {
			throw new EncryptException("无效的块大小！", e);
		} catch (BadPaddingException e) {
			throw new EncryptException("错误的填充数据！", e);
		}
	}
	
	/**
	 * 
	 * 为数据生成数字签名<br>
	 * 私钥必须是RSA密钥
	 * 
	 * @param data
	 *            要签名的数据
	 * @param privateKey
	 *            签名密钥
	 * @param sigAlg 
	 *            签名算法，可选算法：SHA1withRSA、MD5withRSA
	 * @return 签名结果对象
	 * @throws EncryptException
	 */
	public static byte[] signature(
			byte[] data,
			PrivateKey privateKey,
			String sigAlg) throws EncryptException {
		if (privateKey == null || sigAlg==null)
			throw new EncryptException("参数空错误！");
		// Only the two named algorithms pass, matched case-sensitively, and the key itself must
		// also report RSA.
		if(!(sigAlg.equals(SigAlg_SHA1withRSA)||sigAlg.equals(SigAlg_MD5withRSA)))
			throw new EncryptException("不支持的签名算法！");
		if(!privateKey.getAlgorithm().equals(AsymCrypt_RSA))
			throw new EncryptException("私钥与签名算法不一致！");
		try {
			// A new Signature object is made for each call; it hashes the data and signs the
			// digest, and for RSA the signature is as long as the modulus in bytes.
			Signature signature = Signature.getInstance(sigAlg);
			signature.initSign(privateKey);
			signature.update(data);
			return signature.sign();
		} catch (InvalidKeyException e) {
			throw new EncryptException("密钥错误！", e);
		} catch (NoSuchAlgorithmException e) {
			throw new EncryptException("无效的证书算法！", e);
		} catch (SignatureException e) {
			throw new EncryptException("签名错误！", e);
		}
	}
	
	/**
	 * <p>
	 * 验证数字签名<br>
	 * 
	 * @param data
	 *            签名的原始数据
	 * @param sig
	 *            数字签名
	 * @param publicKey
	 *            验证公钥
	 * @param sigAlg
	 *            签名算法，可选算法：SHA1withRSA、MD5withRSA
	 * @return 验证签名结果
	 */
	public static boolean signVerify(byte[] data, byte[] sig,
			PublicKey publicKey, String sigAlg) throws EncryptException {
		// sigAlg and publicKey are used without a null check, so a null for either raises
		// NullPointerException, not EncryptException.
		if(!(sigAlg.equals(SigAlg_SHA1withRSA)||sigAlg.equals(SigAlg_MD5withRSA)))
			throw new EncryptException("不支持的签名算法！");
		if(!(publicKey.getAlgorithm().equals(AsymCrypt_RSA)))
			throw new EncryptException("公钥与签名算法不一致！");
		try {
			Signature signature = Signature.getInstance(sigAlg);
			signature.initVerify(publicKey);
			signature.update(data);
			// A signature that does not match returns false; a badly formed signature array can
			// still throw SignatureException, which is rewrapped.
			boolean verifies = signature.verify(sig);
			return verifies;
		} catch (InvalidKeyException e) {
			throw new EncryptException("密钥错误！", e);
		} catch (NoSuchAlgorithmException e) {
			throw new EncryptException("无效的证书算法！", e);
		} catch (SignatureException e) {
			throw new EncryptException("签名错误！", e);
		}
	}
}
