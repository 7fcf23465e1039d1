// Stand-in for the host aggregator framework's ExNode: only the members this project calls.
package com.quicksdk.ex;

public enum ExNode { INIT, LOGIN, LOGOUT, PAY, EXIT }
