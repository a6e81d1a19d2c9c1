package com.elrinex.darkclash.uc;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.elrinex.darkclash.uc.permission.JPUSH_MESSAGE";
    }
}
