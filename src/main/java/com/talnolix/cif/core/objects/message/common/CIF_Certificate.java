package com.talnolix.cif.core.objects.message.common;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.talnolix.cif.core.objects.message.CIFMessageObject;

/**
 *    该元素包含x509结构。“ X509”在IETF RFC5280 [5]中定义。对于分层信任或X509中定义的自签名证书目的  
 * 
 */
@XStreamAlias("CIF_Certificate")
public class CIF_Certificate extends CIFMessageObject {

    private static final long serialVersionUID = 5059131328276157852L;
    
    /**
     * Holds the certificate as a string, unlike CIF_Data, which carries certificate bytes.
     */
    private String CIF_X509;

    /**
     * @return the cIF_X509
     */
    public String getCIF_X509() {
        return CIF_X509;
    }

    /**
     * @param x509 the cIF_X509 to set
     */
    public void setCIF_X509(String x509) {
        // Stored as given; no format check is made here.
        CIF_X509 = x509;
    }

}
