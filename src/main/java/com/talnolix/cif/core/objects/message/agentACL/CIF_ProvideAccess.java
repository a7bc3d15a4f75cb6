/*
 * Subclass whose only addition is the CIF_ProvideAccess element name; its object entries come from
 * CIFACLBaseObject.
 */
package com.talnolix.cif.core.objects.message.agentACL;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 *列出了一个注册代理提供的对象(如CIF_ZoneRunningStatus);对于一个特定的对象，该代理商可以有不同的上下文列表。如果不存在CIF_Contexts，则假定CIF_ Default作为CIF_Context。不必为提供的每个新上下文重新注册代理
 *
 */
@XStreamAlias("CIF_ProvideAccess")
public class CIF_ProvideAccess extends CIFACLBaseObject {

    
    private static final long serialVersionUID = 6429350387330027930L;

}
