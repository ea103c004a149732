/*
 * Declares the application's custom C2D_MESSAGE and RECEIVE_ADM_MESSAGE permission names as string
 * constants for code to reference.
 */
package com.zaltevel.zhsanguoact;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  
  public static final class permission {
    public static final String C2D_MESSAGE = "com.zaltevel.zhsanguoact.permission.C2D_MESSAGE";
    public static final String RECEIVE_ADM_MESSAGE = "com.zaltevel.zhsanguoact.permission.RECEIVE_ADM_MESSAGE";
  }
}
