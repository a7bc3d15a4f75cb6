/*
 * Two-value enum for yes or no settings.
 */
package com.talnolix.cif.core.objects.message.common;

public enum YesNo { Yes, No }
