/*
 * Subclass that only renames the inherited CIF_Object list to the CIF_PublishAddAccess element in
 * XML.
 */
package com.talnolix.cif.core.objects.message.agentACL;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 *列出了一个注册代理可以发布的对象(如CIF_ZoneRunningStatus)，并且在特定对象的允许Context列表。如果不存在CIF_Contexts元素，则允许访问该代理注册的所有上下文。如果Register Agent没有或没有PublishAddAccess元素，则不允许特权将任何数据放入其Zone
 *
 */
@XStreamAlias("CIF_PublishAddAccess")
public class CIF_PublishAddAccess extends CIFACLBaseObject {

    
    private static final long serialVersionUID = 4747821767561024430L;

}
