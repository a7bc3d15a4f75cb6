/*
 * Marker subclass that gives the inherited CIF_Object list the element name CIF_RespondAccess.
 */
package com.talnolix.cif.core.objects.message.agentACL;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 *列出了一个注册代理可以响应的对象，以及在特定对象的允许Context列表中。如果CIF_Contexts元素不存在，则允许访问该代理注册的所有上下文。如果寄存器代理没有RespondAccess元素，则不允许请求任何数据
 *
 */
@XStreamAlias("CIF_RespondAccess")
public class CIF_RespondAccess extends CIFACLBaseObject {

    private static final long serialVersionUID = -5916258793197291201L;

}
