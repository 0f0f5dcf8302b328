package com.icbc.ndf.jft.utils;

/**
 * The merchant's callback for the album page, kept in PayUtils.abmResultCallBack.
 */
public interface AbmResultCallBack {
}
