/*
 * Marker subclass that gives the inherited CIF_Object list the element name CIF_SubscribeAccess.
 */
package com.talnolix.cif.core.objects.message.agentACL;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 *列出了一个注册代理可以订阅的对象(例如CIF_ZoneRunningStatus);对于特定的对象，代理可以有不同的上下文列表。如果不存在CIF_Contexts元素，则允许该代理订阅该对象下的所有上下文
 *
 */
@XStreamAlias("CIF_SubscribeAccess")
public class CIF_SubscribeAccess extends CIFACLBaseObject {

    private static final long serialVersionUID = -8511250469034900882L;

}
