/*
 * Declares a callback that is handed an AMF0Header to process.
 */
package com.zalbenia.flex.client;

import com.zalbenia.flex.amf.AMF0Header;

public abstract interface AMFHeaderProcessor
{
  public abstract void processHeader(AMF0Header header);
}
