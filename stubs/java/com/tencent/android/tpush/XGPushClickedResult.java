/*
 * Plain stand-in for the push SDK's clicked-notification result (com.tencent.android.tpush), which
 * no package registry serves; MessageReceiver reads nothing from it.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
