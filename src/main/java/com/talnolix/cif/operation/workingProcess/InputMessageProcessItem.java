/*
 * Wraps one received bytes message while it is processed. The constructor takes an id and reads
 * the encryption and signature types from the message attributes. Later steps attach the decoded
 * text, the parsed CIF message and a list of process notes. The message timestamp is derived on
 * demand from the parsed header, and is null whenever a part is missing or cannot be parsed.
 */
package com.talnolix.cif.operation.workingProcess;

import com.talnolix.cif.core.objects.message.CIF_Message;
import com.talnolix.cif.core.objects.message.common.CIF_Header;
import com.talnolix.cif.core.transmission.CIFBytesMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class InputMessageProcessItem {
    private long id;

    private CIFBytesMessage cifBytesMessage;

    private boolean encrypt = false;
    private boolean signature = false;

    public InputMessageProcessItem(CIFBytesMessage msg) throws IllegalArgumentException {
        if (msg == null) {
            throw new IllegalArgumentException("参数空错误！");
        }
        this.cifBytesMessage = msg;
        // The id comes from a static call on CIFBytesMessage, not from msg itself.
        this.id = CIFBytesMessage.getMessageID();
        Map<String, String> attributes = msg.getAttributes();

        //解析加密算法
        String textEncryAlg = attributes.get("CIF_EncryptType");
        // Only "AES" or "DES" marks the message as encrypted; an absent or any other value leaves
        // encrypt false.
        if (textEncryAlg == null) {
            this.encrypt = false;
        } else if (textEncryAlg.equals("AES")) {
            this.encrypt = true;
        } else if (textEncryAlg.equals("DES")) {
            this.encrypt = true;
        }

        //解析签名算法
        String signAlg = attributes.get("CIF_SignatureType");
        // Only "MD5withRSA" or "SHA1withRSA" marks the message as signed; any other value leaves
        // signature false.
        if (signAlg == null) {
            this.signature = false;
        } else if (signAlg.equals("MD5withRSA")) {
            this.signature = true;
        } else if (signAlg.equals("SHA1withRSA")) {
            this.signature = true;
        }
    }

    public long getId() {
        return this.id;
    }

    public CIFBytesMessage getCifBytesMessage() {
        return cifBytesMessage;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public boolean isSignature() {
        return signature;
    }

    /**
     * The getter returns this live list, so callers append notes to it directly.
     */
    private List<String> processRecord = new ArrayList<String>();

    public List<String> getProcessRecord() {
        return this.processRecord;
    }

    private String messageContent = null;

    public String getMessageContent() {
        return this.messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    private CIF_Message cifMessage = null;

    public CIF_Message getCifMessage() {
        return this.cifMessage;
    }

    public void setCifMessage(CIF_Message cifMessage) {
        this.cifMessage = cifMessage;
    }

    public Date getMessageTimestamp() {
        // Returns null before setCifMessage is called, when the header is absent, or when the
        // timestamp is blank.
        if (this.cifMessage == null) {
            return null;
        }
        CIF_Header cifHeader = this.cifMessage.getMessageHeader();
        if (cifHeader == null) {
            return null;
        }
        String timestamp = cifHeader.getCIF_Timestamp();
        if (timestamp == null || timestamp.trim().length() == 0) {
            return null;
        }
        try {
            // 去掉时区偏移中的冒号，以便按 Z 格式解析
            int p = timestamp.lastIndexOf(":");
            // The last colon is removed, so an offset such as +08:00 becomes +0800, which the Z
            // pattern accepts.
            timestamp = timestamp.substring(0, p) + timestamp.substring(p + 1);
            SimpleDateFormat _DateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            return _DateTimeFormat.parse(timestamp.trim());
        } catch (Exception ex) {
            return null;
        }
    }
}
