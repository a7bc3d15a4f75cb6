/*
 * Marker subclass that gives the inherited CIF_Object list the element name CIF_RequestAccess.
 */
package com.talnolix.cif.core.objects.message.agentACL;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 *列出了一个注册代理可以请求的对象，以及在特定对象的允许Context列表中。如果不存在CIF_Contexts元素，则允许访问该代理注册的所有上下文。如果寄存器代理没有RequestAccess元素，则不允许请求任何数据
 *
 */
@XStreamAlias("CIF_RequestAccess")
public class CIF_RequestAccess extends CIFACLBaseObject {

    
    private static final long serialVersionUID = -8453200484047527848L;

}
