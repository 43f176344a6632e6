package com.evravan.base.util;

/**
 * @name NonObfuscator
 * @description Marker for classes whose names and members must be kept as they are.
 */
public interface NonObfuscator {
}
