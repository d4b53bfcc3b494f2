package com.tencent.open;

/**
 * Stand-in for the QQ Open SDK: an Open API request made with no network.
 */
public class NetworkUnavailableException extends Exception {
}
