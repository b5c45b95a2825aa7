// Stand-in for the outer aggregation framework (com.obmebex.sdkall), which no registry serves.
package com.obmebex.sdkall.entity;

/**
 * Arguments of a host request; args holds their JSON text.
 */
public class Args {
    public String args;
}
