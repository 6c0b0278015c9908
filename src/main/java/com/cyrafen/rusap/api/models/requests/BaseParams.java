/*
 * Empty common supertype that lets DetailRequest accept any parameter object.
 */
package com.cyrafen.rusap.api.models.requests;

import java.io.Serializable;

public class BaseParams implements Serializable {
}
