/*
 * Plain stand-in for the push SDK's registration result (com.tencent.android.tpush), which no
 * package registry serves; MessageReceiver reads nothing from it.
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
