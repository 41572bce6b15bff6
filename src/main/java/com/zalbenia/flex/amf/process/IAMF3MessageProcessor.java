/*
 * Declares a hook that takes a Message and returns a Message.
 */
package com.zalbenia.flex.amf.process;

import com.zalbenia.flex.messaging.messages.Message;

public abstract interface IAMF3MessageProcessor
{
  public abstract Message process(Message message);
}
