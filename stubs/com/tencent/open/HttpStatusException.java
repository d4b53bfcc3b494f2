package com.tencent.open;

/**
 * Stand-in for the QQ Open SDK: an Open API answer with a failing HTTP status.
 */
public class HttpStatusException extends Exception {
}
