/*
 * Callback for an asynchronous request: success with text, or failure.
 */
package com.dorsavo.obd.connecteur.dlc.model;

public interface OnRequestEnd
{
    void OnRequestSuccess(String text);
    void OnRequestFail();
}
