/*
 * Stand-in for the outside Baidu stats SDK (no registry serves it): when the stats would be sent.
 */
package com.baidu.mobstat;

public enum SendStrategyEnum {
    APP_START
}
