/*
 * Packs outgoing CIF messages into byte messages and unpacks received byte messages back into XML
 * text. To send, the XML is encoded as UTF-8 or UTF-16, optionally gzipped, then passed to a
 * DataPackage for encryption and signing. The pack settings are written as string attributes next
 * to the body: source id, encoding, compression, encryption type, Base64 key and Base64 signature.
 * To receive, those attributes are read back and the steps are reversed in a fixed order: decrypt,
 * verify, ungzip, decode. Verification must come before ungzip because the sender signs the
 * compressed bytes. Pack settings are chosen per message type, with instance rules taking
 * precedence over the shared static defaults.
 */
package com.talnolix.cif.core.packing;

import com.talnolix.cif.core.objects.message.CIFMessageType;
import com.talnolix.cif.core.objects.message.CIF_Message;
import com.talnolix.cif.core.packing.constants.PackCompressType;
import com.talnolix.cif.core.packing.constants.PackConstants;
import com.talnolix.cif.core.packing.constants.PackEncodeType;
import com.talnolix.cif.core.packing.constants.PackEncryptType;
import com.talnolix.cif.core.packing.constants.PackSignatureType;
import com.talnolix.cif.core.packing.encryption.AsymmetricCryptography;
import com.talnolix.cif.core.packing.encryption.SymmetricEncryption;
import com.talnolix.cif.core.transmission.CIFBytesMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.jms.JMSException;

import org.apache.commons.codec.binary.Base64;

public class PackService {
    /**
     * Size of each chunk read in ungzip. It does not cap the total decompressed size: 30000 bytes
     * take at least three reads of up to 10240 bytes each.
     */
    public static final int GZIP_BUFF_SIZE = 10240;

    /**
     * Defaults shared by every instance, filled once in the static block. Event, Provision,
     * Request and Response use UTF-8, gzip, AES and SHA1withRSA. Unregister is signed but neither
     * compressed nor encrypted. The other types use the one-argument constructor's settings.
     */
    private static Hashtable<CIFMessageType, PackMessageItem> defaultRules = new Hashtable<CIFMessageType, PackMessageItem>();
    /**
     * Per-instance overrides keyed by message type. A later item for the same type replaces an
     * earlier one, and these are consulted before defaultRules.
     */
    private Hashtable<CIFMessageType, PackMessageItem> useRules = new Hashtable<CIFMessageType, PackMessageItem>();
    /**
     * Stored trimmed, and written into every packed message as the source id attribute.
     */
    private String sourceId;
    /**
     * Used in two places: to sign outgoing messages and to decrypt incoming ones.
     */
    private PrivateKey localPrivateKey;
    /**
     * Java charset names that every Java platform must support. Encoding with "UTF-16" writes a
     * byte-order mark, and decoding reads one.
     */
    private static final String charsetUtf8 = "UTF-8";
    private static final String charsetUnicode = "UTF-16";

    static {
        defaultRules.put(CIFMessageType.CIF_Ack, new PackMessageItem(CIFMessageType.CIF_Ack));
        defaultRules.put(CIFMessageType.CIF_Event, new PackMessageItem(CIFMessageType.CIF_Event, PackEncodeType.Utf8, PackCompressType.Gzip, PackEncryptType.AES, PackSignatureType.SHA1withRSA));
        defaultRules.put(CIFMessageType.CIF_Provision, new PackMessageItem(CIFMessageType.CIF_Provision, PackEncodeType.Utf8, PackCompressType.Gzip, PackEncryptType.AES, PackSignatureType.SHA1withRSA));
        defaultRules.put(CIFMessageType.CIF_Register, new PackMessageItem(CIFMessageType.CIF_Register));
        defaultRules.put(CIFMessageType.CIF_Request, new PackMessageItem(CIFMessageType.CIF_Request, PackEncodeType.Utf8, PackCompressType.Gzip, PackEncryptType.AES, PackSignatureType.SHA1withRSA));
        defaultRules.put(CIFMessageType.CIF_Response, new PackMessageItem(CIFMessageType.CIF_Response, PackEncodeType.Utf8, PackCompressType.Gzip, PackEncryptType.AES, PackSignatureType.SHA1withRSA));
        defaultRules.put(CIFMessageType.CIF_SystemControl, new PackMessageItem(CIFMessageType.CIF_SystemControl));
        defaultRules.put(CIFMessageType.CIF_Unregister, new PackMessageItem(CIFMessageType.CIF_Unregister, PackEncodeType.Utf8, PackCompressType.Null, PackEncryptType.Null, PackSignatureType.SHA1withRSA));
        defaultRules.put(CIFMessageType.Unknown, new PackMessageItem(CIFMessageType.Unknown));
    }

    /**
     * Rejects a null or whitespace-only sourceId and a null key. Until putRule is called, only the
     * static defaults apply.
     */
    public PackService(String sourceId, PrivateKey privateKey) throws IllegalArgumentException {
        if(sourceId==null || sourceId.trim().length()==0 || privateKey==null){
            throw new IllegalArgumentException("参数空错误！");
        }
        this.sourceId = sourceId.trim();
        this.localPrivateKey = privateKey;
    }

    /**
     * Same checks as the other constructor. A null rules list is accepted, and if two items share
     * a message type, the last one wins.
     */
    public PackService(String sourceId, List<PackMessageItem> rules, PrivateKey privateKey) throws IllegalArgumentException {
        if(sourceId==null || sourceId.trim().length()==0 || privateKey==null){
            throw new IllegalArgumentException("参数空错误！");
        }
        this.sourceId = sourceId.trim();
        this.localPrivateKey = privateKey;
        if(rules!=null){
            for(PackMessageItem item:rules){
                useRules.put(item.getMessageType(), item);
            }
        }
    }

    /**
     * A null item is ignored. Otherwise the item replaces any rule for its message type for later
     * calls on this instance only.
     */
    public void putRule(PackMessageItem item){
        if(item!=null){
            useRules.put(item.getMessageType(), item);
        }
    }

    /**
     * Looks up the instance rule first, then the default, and returns null if neither exists.
     * Because Hashtable rejects null keys, a null type throws NullPointerException.
     */
    public PackMessageItem getTranMessageItem(CIFMessageType type){
        PackMessageItem tmi = useRules.get(type);
        if(tmi == null){
            tmi = defaultRules.get(type);
        }
        return tmi;
    }

    /**
     * Reads only the shared defaults and ignores any overrides held by an instance.
     */
    public static PackMessageItem getDefaultTranMessageItem(CIFMessageType type){
        return defaultRules.get(type);
    }

    /**
     * 全自动的模式打包消息（使用预设的打包的模式）
     * @param queueName 消息将要发送的队列名称
     * @param message 要打包的CIF消息内容
     * @param receiverCert 接收发的证书
     * @return CIF消息类型
     * @throws JMSException
     * @throws IllegalArgumentException
     */
    public CIFBytesMessage translateMessageForSender(String queueName, CIF_Message message, Certificate receiverCert) throws JMSException, IllegalArgumentException {
        if(message == null){
            return null;
        }
        CIFBytesMessage cifBytesMessage=null;
        // Performs the same two-step lookup as getTranMessageItem, but inline.
        PackMessageItem tmi = useRules.get(message.getMessageEnumType());
        if(tmi == null){
            tmi = defaultRules.get(message.getMessageEnumType());
        }
        // When no rule exists for the type, the message is sent as UTF-16 with no compression,
        // encryption or signature.
        if(tmi == null){
            cifBytesMessage = translateMessageForSender(
                    queueName,
                    message,
                    receiverCert,
                    PackEncodeType.Unicode,
                    PackCompressType.Null,
                    PackEncryptType.Null,
                    PackSignatureType.Null);
        }else{
            cifBytesMessage = translateMessageForSender(
                    queueName,
                    message,
                    receiverCert,
                    tmi.getEncodeType(),
                    tmi.getCompressType(),
                    tmi.getEncryptTyp(),
                    tmi.getSignatureType());
        }
        return cifBytesMessage;
    }

    /**
     * 按照全手工定制打包模式打包消息（人工指定了打包模式）
     * @param queueName 消息将要发送的队列名称
     * @param message 要打包的CIF消息内容
     * @param receiverCert 接收发的证书（加密时需要）
     *
     * @param encodeType 编码类型
     * @param compressType 压缩类型
     * @param encryptTyp 加密类型
     * @param signatureType 签名类型
     * @return CIF消息类型
     * @throws JMSException
     * @throws IllegalArgumentException
     */
    public CIFBytesMessage translateMessageForSender(String queueName,
                                               CIF_Message message,
                                               Certificate receiverCert,
                                               PackEncodeType encodeType,
                                               PackCompressType compressType,
                                               PackEncryptType encryptTyp,
                                               PackSignatureType signatureType)
            throws JMSException, IllegalArgumentException {
        // A null message returns null before the queue name is checked, so a null message with a
        // null queue name is not an error.
        if(message == null){
            return null;
        }
        if(queueName==null){
            throw new IllegalArgumentException("发送的队列名称参数空错误！");
        }
        // A certificate is required only when encrypting. Signing uses only the local private key.
        if(encryptTyp!=PackEncryptType.Null && receiverCert==null){
            throw new IllegalArgumentException("加密的证书参数空错误！");
        }
        /**
         *  1、将消息XMl格式化成字符串
         *  2、将字符串 按照编码类型 转成byte[]数组
         *  3、将编码后的数据 按照压缩类型 执行压缩
         *  4、对消息用加密类型进行【加密】并【签名】；
         *  5、将【加密类型】、【加密密钥】、【签名类型】、【签名】等信息一起存放到HashTable消息属性集中；
         *  6、将密文（未加密时为压缩数据）存放到CIFBytesMessage的【消息正文】中并返回；
         *
         */
        String msgXML = message.toXml();    // 1、
        byte[] msgEncode = encode(msgXML, encodeType);  //2、
        byte[] msgCompress = compress(msgEncode, compressType);  //3、
        // The signing input is the compressed bytes, not the XML. msgEncrySign is read below only
        // when encryption or signing was requested.
        DataPackage msgEncrySign = encryptAndSignature(msgCompress, encryptTyp, receiverCert, signatureType);  //4、
        //* 5、将【加密类型】、【加密密钥】、【签名类型】、【签名】等信息一起存放到HashTable消息属性集中
        Hashtable<String, String> attributes = new Hashtable<String, String>();
        attributes.put(PackConstants.JMS_Property_Key_CIF_SourceId, sourceId);
        // Every non-Unicode encode type is labelled Utf8, and every non-Gzip compress type is
        // labelled Null. The receiver maps these labels back when it unpacks.
        attributes.put(PackConstants.JMS_Property_Key_EncodeType, (encodeType==PackEncodeType.Unicode)?PackConstants.JMS_Property_Value_EncodeType_Unicode:PackConstants.JMS_Property_Value_EncodeType_Utf8);
        attributes.put(PackConstants.JMS_Property_Key_CompressType, (compressType==PackCompressType.Gzip)?PackConstants.JMS_Property_Value_CompressType_Gzip:PackConstants.JMS_Property_Value_CompressType_Null);
        if(encryptTyp!=PackEncryptType.Null){
            Base64 base64Encode = new Base64();
            // Any encryption type other than AES is labelled DES.
            attributes.put(PackConstants.JMS_Property_Key_EncryptType,(encryptTyp==PackEncryptType.AES)?PackConstants.JMS_Property_Value_EncryptType_AES:PackConstants.JMS_Property_Value_EncryptType_DES);
            // The key from the DataPackage is sent as Base64 text. Base64 output is ASCII, so the
            // default-charset String conversion keeps it intact.
            attributes.put(PackConstants.JMS_Property_Key_EncryptKey, new String(base64Encode.encode(msgEncrySign.getCipherKey())));
        }
        if(signatureType!=PackSignatureType.Null){
            Base64 base64Encode = new Base64();
            // Any signature type other than MD5withRSA is labelled SHA1withRSA.
            attributes.put(PackConstants.JMS_Property_Key_SignatureType, (signatureType==PackSignatureType.MD5withRSA)?PackConstants.JMS_Property_Value_SignatureType_MD5withRSA:PackConstants.JMS_Property_Value_SignatureType_SHA1withRSA);
            attributes.put(PackConstants.JMS_Property_Key_Signature, new String(base64Encode.encode(msgEncrySign.getSign())));
        }

        CIFBytesMessage cifBytesMessage = new CIFBytesMessage(queueName);    // 6、
        cifBytesMessage.setAttributes(attributes);
        //** 6、将密文（未加密时为压缩数据）存放到CIFBytesMessage的【消息正文】中
        if(encryptTyp==PackEncryptType.Null){
            cifBytesMessage.setMessageContent(msgCompress);  //未加密时为压缩数据
        }else{
            cifBytesMessage.setMessageContent(msgEncrySign.getCiphertext());   //加密时为密文
        }
        return cifBytesMessage;
    }

    /**
     * Unpacks a received message into text. A null message or body throws a plain Exception. If
     * processRecord is given, it gets one line per step in the order decryption, signature,
     * decompression, decoding. On failure, the failing step's line is added and the exception is
     * rethrown, so the record ends at that step.
     */
    public String translateFromCifMessageToString(CIFBytesMessage message, Certificate senderCert, List<String> processRecord) throws Exception {
        if(message==null){
            throw new Exception("参数空错误");
        }
        if(message.getMessageContent()==null){
            throw new Exception("消息内容空错误");
        }
        Map<String,String> attributes = message.getAttributes();
        PackEncryptType encryptType = PackEncryptType.Null;
        String textEncryAlg=null;
        // A missing encryption attribute means plaintext. An unrecognised value also leaves the
        // type Null, so the body is treated as unencrypted.
        String encryptTypeText = attributes.get(PackConstants.JMS_Property_Key_EncryptType);
        if(encryptTypeText==null){
            encryptType = PackEncryptType.Null;
            textEncryAlg=null;
        }else{
            if(encryptTypeText.equals(PackConstants.JMS_Property_Value_EncryptType_AES)){
                encryptType = PackEncryptType.AES;
                textEncryAlg=SymmetricEncryption.SymEncry_AES;
            }else if(encryptTypeText.equals(PackConstants.JMS_Property_Value_EncryptType_DES)){
                encryptType = PackEncryptType.DES;
                textEncryAlg=SymmetricEncryption.SymEncry_DES;
            }
        }
        PackSignatureType signatureType=PackSignatureType.Null;
        String signAlg=null;
        // A missing or unrecognised signature attribute leaves the type Null, so no verification
        // is done.
        String signatureTypeText = attributes.get(PackConstants.JMS_Property_Key_SignatureType);
        if(signatureTypeText==null){
            signatureType = PackSignatureType.Null;
            signAlg=null;
        }else{
            if(signatureTypeText.equals(PackConstants.JMS_Property_Value_SignatureType_MD5withRSA)){
                signatureType = PackSignatureType.MD5withRSA;
                signAlg=AsymmetricCryptography.SigAlg_MD5withRSA;
            }else if(signatureTypeText.equals(PackConstants.JMS_Property_Value_SignatureType_SHA1withRSA)){
                signatureType = PackSignatureType.SHA1withRSA;
                signAlg=AsymmetricCryptography.SigAlg_SHA1withRSA;
            }
        }
        String cipherKeyText = attributes.get(PackConstants.JMS_Property_Key_EncryptKey);
        Base64 base64Decoder = new Base64();
        // The key and signature are Base64-decoded only when their attributes are present, and
        // stay null otherwise.
        byte[] cipherKey = (cipherKeyText==null?null:base64Decoder.decode(cipherKeyText.getBytes()));
        String signText = attributes.get(PackConstants.JMS_Property_Key_Signature);
        base64Decoder = new Base64();
        byte[] sign = (signText==null?null:base64Decoder.decode(signText.getBytes()));
        // One DataPackage serves both decryption and verification. RSA is always given as the
        // asymmetric algorithm.
        DataPackage msgEncrySign = new DataPackage(message.getMessageContent(), textEncryAlg, cipherKey, AsymmetricCryptography.AsymCrypt_RSA, sign, signAlg);

        byte[] msgUnencrypt=null;
        if(encryptType==PackEncryptType.Null){
            //** 消息解密
            if(processRecord!=null){
                processRecord.add("消息解密：未加密。");
            }
            // For plaintext the body is used as is, with no copy.
            msgUnencrypt = message.getMessageContent();
        }else{
            try{
                // Decryption uses this instance's private key, which pairs with the sender's use
                // of the receiver certificate.
                msgUnencrypt = msgEncrySign.getDecryptData(localPrivateKey);
                if(processRecord!=null){
                    processRecord.add("消息解密：成功！");
                }
            }catch(Exception ex){
                if(processRecord!=null){
                    processRecord.add("消息解密：失败！原因："+ex.getMessage());
                }

                throw ex;
            }
        }

        // Verification runs on the decrypted bytes, which are still compressed, matching what the
        // sender signed. senderCert must be non-null when a recognised signature type is present.
        if(signatureType!=PackSignatureType.Null){
            //** 签名验证
            boolean pass = false;
            try{
                pass = msgEncrySign.signVerify(msgUnencrypt, senderCert.getPublicKey());
                if(processRecord!=null){
                    processRecord.add("签名验证："+(pass?"通过":"失败")+"!");
                }
            }catch(Exception ex){
                if(processRecord!=null){
                    processRecord.add("签名验证："+("失败")+"！ 原因："+ex.getMessage());
                }

                throw ex;
            }
            // A verification that completes but returns false is recorded as failed, then turned
            // into an exception here.
            if(!pass){
                throw new Exception("签名验证失败！");
            }
        }else{
            if(processRecord!=null){
                processRecord.add("签名验证：无签名！");
            }
        }

        PackCompressType compressType = PackCompressType.Null;
        String compressTypeText = attributes.get(PackConstants.JMS_Property_Key_CompressType);
        // Only the exact Gzip value triggers decompression. Any other or missing value passes the
        // bytes through unchanged.
        if(compressTypeText!=null && compressTypeText.equals(PackConstants.JMS_Property_Value_CompressType_Gzip)){
            compressType = PackCompressType.Gzip;
        }
        byte[] msgUncompress = null;
        try{
            msgUncompress = uncompress(msgUnencrypt, compressType);
            if(processRecord!=null){
                processRecord.add("消息解压缩：成功！");
            }
        }catch(Exception ex){
            if(processRecord!=null){
                processRecord.add("消息解压缩：失败！原因："+ex.getMessage());
            }

            throw ex;
        }

        // UTF-8 is the default. Only the exact Unicode value selects UTF-16.
        PackEncodeType encodeType = PackEncodeType.Utf8;
        String encodeTypeText = attributes.get(PackConstants.JMS_Property_Key_EncodeType);
        if(encodeTypeText!=null && encodeTypeText.equals(PackConstants.JMS_Property_Value_EncodeType_Unicode)){
            encodeType = PackEncodeType.Unicode;
        }
        String result = null;
        try{
            result = decode(msgUncompress, encodeType);
            if(processRecord!=null){
                processRecord.add("消息解编码：成功！");
            }

            // The return sits inside the try so that the success line is recorded before
            // returning.
            return result;
        }catch(Exception ex){
            if(processRecord!=null){
                processRecord.add("解编码：失败！原因："+ex.getMessage());
            }

            throw ex;
        }
    }

    /**
     * 用指定的编码把源字符串编码成指定编码方式的字节数组
     * @param original : 源字符串
     * @param encodeType : 指定编码类型
     * @return : 指定编码方式的字节数组，如果编码错误返回 null
     */
    private static byte[] encode(String original, PackEncodeType encodeType) {
        // Returns null for a null string or an encode type other than Utf8 and Unicode. The catch
        // stays empty because both charset names are mandatory on Java platforms.
        byte[] result = null;
        try{
            if (original != null) {
                if (encodeType == PackEncodeType.Utf8) {
                    result = original.getBytes(charsetUtf8);
                }
                else if (encodeType == PackEncodeType.Unicode) {
                    result = original.getBytes(charsetUnicode);
                }
            }
        }catch(UnsupportedEncodingException ex){
        }
        return result;
    }
    /**
     * 用指定编码来把字节数组还原成字符串
     * @param bytes : 字节数组
     * @param charset : 编码类型
     * @return : 还原后的字符串，失败返回null
     * @throws UnsupportedEncodingException : 不支持的编码类型时抛出异常
     */
    private static String decode(byte[] bytes, PackEncodeType charset) throws UnsupportedEncodingException{
        // Returns null for an encode type other than Utf8 and Unicode. Otherwise it builds the
        // string with the matching charset.
        String result = null;
        if (charset == PackEncodeType.Utf8) {
            result = new String(bytes, charsetUtf8);
        }
        else if (charset == PackEncodeType.Unicode) {
            result = new String(bytes, charsetUnicode);
        }
        return result;
    }

    /**
     * Null compression returns the same array rather than a copy. A null input, or a type other
     * than Null and Gzip, yields null.
     */
    private static byte[] compress(byte[] bytes, PackCompressType compressType) {
        byte[] result = null;
        if (bytes != null) {
            if (compressType == PackCompressType.Null) {
                result = bytes;
            }
            else if (compressType == PackCompressType.Gzip) {
                result = gzip(bytes);
            }
        }
        return result;
    }

    /**
     * Mirrors compress: Null returns the input array itself, and Gzip inflates it. An IOException
     * from malformed data propagates to the caller.
     */
    private static byte[] uncompress(byte[] bytes, PackCompressType compressType) throws IOException {
        byte[] result = null;
        if (bytes != null) {
            if (compressType == PackCompressType.Null) {
                result = bytes;
            }
            else if (compressType == PackCompressType.Gzip) {
                result = ungzip(bytes);
            }
        }
        return result;
    }

    private static byte[] gzip(byte[] bytes) {
        byte[] result = null;
        if (bytes != null) {
            try{
                ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();
                // finish writes the gzip trailer. The buffer is read only after close so the
                // output is complete, and closing a ByteArrayOutputStream has no effect on its
                // contents.
                GZIPOutputStream gzip = new GZIPOutputStream(outBuffer);
                gzip.write(bytes);
                gzip.finish();
                gzip.close();
                result = outBuffer.toByteArray();
            }catch(IOException ex){
            }
        }
        return result;
    }
    private static byte[] ungzip(byte[] bytes) throws IOException {
        byte[] result  = null;
        if (bytes != null) {
            int len;
            ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
            // The GZIPInputStream constructor reads the header, so input that is not gzip fails
            // here with an IOException. translateFromCifMessageToString records and rethrows it.
            GZIPInputStream gzip = new GZIPInputStream(bis);
            ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();
            byte[] buf = new byte[GZIP_BUFF_SIZE];
            // read returns -1 only at the end of the stream. Each pass copies just the bytes read,
            // which can be fewer than the buffer size.
            while ((len = gzip.read(buf)) != -1) {
                outBuffer.write(buf, 0, len);
            }
            gzip.close();
            result = outBuffer.toByteArray();
        }
        return result;
    }
    /**
     * Maps the pack enums to algorithm names, passing null names for steps that were not
     * requested. The public key comes from the certificate, or is null without one.
     */
    private DataPackage encryptAndSignature(byte[] bytes, PackEncryptType encryptTyp, Certificate encryptCert, PackSignatureType signatureType){
        DataPackage result = null;
        if(bytes!=null){
            String textEncryAlg = null;
            if(encryptTyp==PackEncryptType.Null){
                textEncryAlg=null;
            }else if(encryptTyp==PackEncryptType.AES){
                textEncryAlg=SymmetricEncryption.SymEncry_AES;
            }else if(encryptTyp==PackEncryptType.DES){
                textEncryAlg=SymmetricEncryption.SymEncry_DES;
            }

            String signAlg=null;
            if(signatureType==PackSignatureType.Null){
                signAlg = null;
            }else if(signatureType==PackSignatureType.MD5withRSA){
                signAlg=AsymmetricCryptography.SigAlg_MD5withRSA;
            }else if(signatureType==PackSignatureType.SHA1withRSA){
                signAlg=AsymmetricCryptography.SigAlg_SHA1withRSA;
            }
            try{
                // The local private key is always passed for signing. An exception from
                // DataPackage is printed and leaves result null.
                result = new DataPackage(bytes, textEncryAlg, (encryptCert==null?null:encryptCert.getPublicKey()), signAlg, this.localPrivateKey);
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
        return result;
    }

}
