package com.tencent.stat;

/**
 * Stand-in for MTA analytics: the error that a failed start throws.
 */
public class MtaSDkException extends Exception {
}
