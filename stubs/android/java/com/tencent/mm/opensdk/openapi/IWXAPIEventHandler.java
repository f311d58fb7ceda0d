/*
 * Small stand-in for the WeChat open SDK (com.tencent.mm.opensdk). Billing and WeChat sign-in are
 * not available here, so this plain stand-in reports WeChat as absent and sends nothing.
 */
package com.tencent.mm.opensdk.openapi;

/**
 * Receiver of what WeChat sends back through an intent; this stand-in never delivers anything.
 */
public interface IWXAPIEventHandler {
}
