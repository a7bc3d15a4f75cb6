package com.talnolix.cif.core.objects.data;

import com.talnolix.cif.core.objects.CIFObject;

/**
 * CIFDataObject<br>
 * Base class of the CIF business data objects.
 */
public abstract class CIFDataObject extends CIFObject {
}
